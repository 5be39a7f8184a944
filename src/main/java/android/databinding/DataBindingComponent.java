package android.databinding;

/**
 * The app's data binding component, handed to every generated *Binding class. The layouts use no
 * instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
