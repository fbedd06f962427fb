package android.databinding;

/**
 * What the data binding build step generates for the app: the merged mapper that DataBindingUtil
 * asks, holding this app's mapper (and, through it, the library's).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.ixnevan.applockscreen.DataBinderMapperImpl());
    }
}
