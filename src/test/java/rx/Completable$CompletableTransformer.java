package rx;

import rx.functions.Func1;

/**
 * RxLifecycle 0.6.1 (RxAppCompatActivity.bindToLifecycle, behind every RxBus registration) was
 * built against RxJava 1.1, whose Completable.CompletableTransformer RxJava 1.2 renamed to
 * Completable.Transformer. This gives the old name back (binary name
 * rx.Completable$CompletableTransformer) so RxLifecycle's classes load beside RxJava 1.3.8 in the
 * Robolectric host. RxJava 1.1 itself cannot run there: it reads android.os.Build through the
 * system class loader, where Robolectric's android-all is not instrumented. Kept out of the main
 * compilation, where javac (17) crashes on it next to RxJava's own nested Completable types.
 */
public interface Completable$CompletableTransformer extends Func1<Completable, Completable> {
}
