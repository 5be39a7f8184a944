#!/usr/bin/env python3
"""Developer aid: compiles every source (src/main/java, stubs/java, generated R) with javac the way the
pom does, drops the files that fail until the rest compiles, and prints the files left out with their
first error. `--write-pom` puts that list into the pom's <excludes>. Run `mvn -o generate-sources` first."""
import os, re, subprocess, sys

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
if not os.path.exists('target/cp.txt'):
    subprocess.run(['mvn', '-B', '-q', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt',
                    '-Dmdep.includeScope=test'], check=True)
cp = open('target/cp.txt').read().strip() + ':target/aar-classes'
roots = ['src/main/java', 'stubs/java', 'target/generated-sources/r']
files = sorted(os.path.join(d, f) for r in roots if os.path.isdir(r) for d, _, fs in os.walk(r) for f in fs if f.endswith('.java'))
out = 'target/check-classes'
left = {}
only = [a for a in sys.argv[1:] if not a.startswith('--')]
while True:
    todo = [f for f in files if f not in left]
    with open('target/check-files.txt', 'w') as fh:
        fh.write('\n'.join(todo))
    subprocess.run(['rm', '-rf', out]); os.makedirs(out)
    r = subprocess.run(['javac', '-J-Xmx4g', '-source', '8', '-target', '8', '-nowarn', '-proc:none', '-encoding', 'UTF-8',
                        '-Xmaxerrs', '100000', '-sourcepath', 'target/no-sourcepath', '-cp', cp,
                        '-d', out, '@target/check-files.txt'], capture_output=True, text=True)
    bad = {}
    for m in re.finditer(r'^(\S+\.java):(\d+): error: (.*)$', r.stderr, re.M):
        bad.setdefault(m.group(1), '%s: %s' % (m.group(2), m.group(3)))
    if not bad:
        break
    left.update(bad)
for f in sorted(left):
    if not only or any(o in f for o in only):
        print(f, '--', left[f])
print('left out: %d of %d' % (len(left), len(files)), file=sys.stderr)
if '--write-pom' in sys.argv:
    pom = open('pom.xml').read()
    ex = ''.join('            <exclude>%s</exclude>\n' % re.sub(r'^(src/main/java|stubs/java)/', '', f)
                 for f in sorted(left) if not f.startswith('target/')).replace('$', '?')
    pom = re.sub(r'(<!-- Not built \(see README\) -->\n)(.*?)(\s*</excludes>)', lambda m: m.group(1) + ex.rstrip('\n') + m.group(3), pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
