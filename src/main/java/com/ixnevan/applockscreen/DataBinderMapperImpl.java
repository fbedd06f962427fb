/*
 * Maps inflated layouts to their generated binding classes for the data binding runtime. A layout
 * resource id is first turned into a small local code, and the root view's tag must then match
 * that layout's "layout/<name>_0" string before the binding is built. The reverse lookup from tag
 * string to resource id, and the lookup from property id to name, sit in nested holder classes
 * that are filled on first use. The mapper from the base adapters library is reported as a
 * dependency so the runtime searches it as well.
 */
package com.ixnevan.applockscreen;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.ixnevan.applockscreen.databinding.ActivityGallaryBindingImpl;
import com.ixnevan.applockscreen.databinding.ActivityPincodeBindingImpl;
import com.ixnevan.applockscreen.databinding.ActivityPincodeIntroBindingImpl;
import com.ixnevan.applockscreen.databinding.ActivitySettingLockBindingImpl;
import com.ixnevan.applockscreen.databinding.FragmentIntroBindingImpl;
import com.ixnevan.applockscreen.databinding.LayoutBalloonBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for an unknown key, so 0 can stand
   * for "not a layout of this module".
   */
  private static final int LAYOUT_ACTIVITYGALLARY = 1;

  private static final int LAYOUT_ACTIVITYPINCODE = 2;

  private static final int LAYOUT_ACTIVITYPINCODEINTRO = 3;

  private static final int LAYOUT_ACTIVITYSETTINGLOCK = 4;

  private static final int LAYOUT_FRAGMENTINTRO = 5;

  private static final int LAYOUT_LAYOUTBALLOON = 6;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gallary, LAYOUT_ACTIVITYGALLARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pincode, LAYOUT_ACTIVITYPINCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pincode_intro, LAYOUT_ACTIVITYPINCODEINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_lock, LAYOUT_ACTIVITYSETTINGLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_intro, LAYOUT_FRAGMENTINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_balloon, LAYOUT_LAYOUTBALLOON);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, a layout id from another module is absent from the table and yields 0, so the
    // block is skipped and the method returns null rather than throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root carries no tag fails at once, before any binding is created.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYGALLARY: {
          // The tag is the layout name plus a _0 suffix. If it does not match, the view belongs to
          // another layout, so an IllegalArgumentException naming the received tag is thrown
          // instead of building the wrong binding.
          if ("layout/activity_gallary_0".equals(tag)) {
            return new ActivityGallaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gallary is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPINCODE: {
          if ("layout/activity_pincode_0".equals(tag)) {
            return new ActivityPincodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pincode is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPINCODEINTRO: {
          if ("layout/activity_pincode_intro_0".equals(tag)) {
            return new ActivityPincodeIntroBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pincode_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGLOCK: {
          if ("layout/activity_setting_lock_0".equals(tag)) {
            return new ActivitySettingLockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_lock is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINTRO: {
          if ("layout/fragment_intro_0".equals(tag)) {
            return new FragmentIntroBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBALLOON: {
          if ("layout/layout_balloon_0".equals(tag)) {
            return new LayoutBalloonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_balloon is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // In the multi-root variant, a null or empty array returns null, and only the first view's tag
    // is checked.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case exists here, so every layout that passes the tag check still ends at the null
      // return: none of this module's layouts is bound through this path.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse lookup from a root tag string to its R.layout id; a null or unknown tag gives 0, the
    // same not-found value used above.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, mapping to "_all"; SparseArray.get yields null for any other id.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is returned so that its bindings are also searched; the list always
    // holds this one entry.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * The keys are the same tag strings tested in getDataBinder, so both tables must be edited
   * together when a layout is added or renamed.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_gallary_0", com.ixnevan.applockscreen.R.layout.activity_gallary);
      sKeys.put("layout/activity_pincode_0", com.ixnevan.applockscreen.R.layout.activity_pincode);
      sKeys.put("layout/activity_pincode_intro_0", com.ixnevan.applockscreen.R.layout.activity_pincode_intro);
      sKeys.put("layout/activity_setting_lock_0", com.ixnevan.applockscreen.R.layout.activity_setting_lock);
      sKeys.put("layout/fragment_intro_0", com.ixnevan.applockscreen.R.layout.fragment_intro);
      sKeys.put("layout/layout_balloon_0", com.ixnevan.applockscreen.R.layout.layout_balloon);
    }
  }
}
