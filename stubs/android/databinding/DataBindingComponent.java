// Stand-in for the data binding runtime: the component handed to every binding (none is used here).
package android.databinding;

public interface DataBindingComponent {
}
