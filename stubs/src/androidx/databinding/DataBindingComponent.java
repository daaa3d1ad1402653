// Replacement for androidx.databinding's runtime (not served here): the component handed to the
// bindings. This app's bindings use no binding adapters of their own, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
