#!/usr/bin/env python3
"""Developer aid: compiles every source (src/main/java, stubs/java, generated R) with javac the way the
pom does, drops the files that fail until the rest compiles, and prints the files left out with their
first error (then the tests that need a left-out file). `--write-pom` puts those lists into the pom's
<excludes> and <testExcludes>. Run `mvn -o generate-sources` first."""
import os, re, shutil, subprocess, sys, tempfile

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
if not os.path.exists('target/cp.txt'):
    subprocess.run(['mvn', '-B', '-q', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt',
                    '-Dmdep.includeScope=test'], check=True)
cp = open('target/cp.txt').read().strip() + ':target/aar-classes'
roots = ['src/main/java', 'stubs/java', 'target/generated-sources/r']
files = sorted(os.path.join(d, f) for r in roots if os.path.isdir(r) for d, _, fs in os.walk(r) for f in fs if f.endswith('.java'))
work = tempfile.mkdtemp(prefix='check-', dir='target')
only = [a for a in sys.argv[1:] if not a.startswith('--')]


def fixpoint(files, level, class_path, out):
    """Compiles files, dropping the failing ones until the rest compiles; returns {dropped file: first error}."""
    left = {}
    list_file = out + '.txt'
    while True:
        with open(list_file, 'w') as fh:
            fh.write('\n'.join(f for f in files if f not in left))
        shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
        r = subprocess.run(['javac', '-J-Xmx2g', '-source', level, '-target', level, '-nowarn', '-proc:none',
                            '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '-sourcepath', 'target/no-sourcepath',
                            '-cp', class_path, '-d', out, '@' + list_file], capture_output=True, text=True)
        bad = {}
        for m in re.finditer(r'^(\S+\.java):(\d+): error: (.*)\n(?:.*\n.*\n)?(?:\s+symbol:\s+(.*)\n)?', r.stderr, re.M):
            bad.setdefault(m.group(1), '%s: %s %s' % (m.group(2), m.group(3), m.group(4) or ''))
        if not bad:
            if r.returncode != 0:
                sys.exit('javac failed without an error line:\n' + r.stderr[-3000:])
            return left
        left.update(bad)


def java_files(roots):
    return sorted(os.path.join(d, f) for r in roots if os.path.isdir(r) for d, _, fs in os.walk(r) for f in fs if f.endswith('.java'))


files = java_files(['src/main/java', 'stubs/java', 'target/generated-sources/r'])
main_out = os.path.join(work, 'classes')
left = fixpoint(files, '8', cp, main_out)
tests = java_files(['src/test/java'])
left_tests = fixpoint(tests, '17', main_out + ':' + cp, os.path.join(work, 'test-classes')) if tests else {}
shutil.rmtree(work)
for f in sorted(left) + sorted(left_tests):
    if not only or any(o in f for o in only):
        print(f, '--', left.get(f) or left_tests.get(f))
print('left out: %d of %d, tests left out: %d of %d' % (len(left), len(files), len(left_tests), len(tests)), file=sys.stderr)
if '--write-pom' in sys.argv:
    pom = open('pom.xml').read()
    ex = ''.join('            <exclude>%s</exclude>\n' % re.sub(r'^(src/main/java|stubs/java)/', '', f)
                 for f in sorted(left) if not f.startswith('target/')).replace('$', '?')
    pom = re.sub(r'(<!-- Not built \(see README\) -->\n)(.*?)(\s*</excludes>)', lambda m: m.group(1) + ex.rstrip('\n') + m.group(3), pom, flags=re.S)
    tex = ''.join('            <testExclude>%s</testExclude>\n' % re.sub(r'^src/test/java/', '', f) for f in sorted(left_tests))
    pom = re.sub(r'(<!-- Tests of files not built yet -->\n)(.*?)(\s*</testExcludes>)', lambda m: m.group(1) + tex.rstrip('\n') + m.group(3), pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
