package rx;

import rx.functions.Func1;

/**
 * RxLifecycle 0.6.1 (RxAppCompatActivity.bindToLifecycle) was built against RxJava 1.1, whose
 * Completable.CompletableTransformer RxJava 1.2 renamed to Completable.Transformer. This puts the
 * old name back, with the binary name rx.Completable$CompletableTransformer, so that
 * RxLifecycle's classes load beside RxJava 1.3.8 (RxJava 1.1 itself cannot run under Robolectric:
 * it reads android.os.Build through the system class loader).
 */
public interface Completable$CompletableTransformer extends Func1<Completable, Completable> {
}
