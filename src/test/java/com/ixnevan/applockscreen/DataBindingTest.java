/*
 * Checks the data-binding classes the build generates for the app's layouts. The first test
 * inflates each layout through DataBindingUtil and compares the binding's fields with the views
 * found by id. The other two tests call the generated mapper directly: they cover layouts it does
 * not know, root views whose tag is missing or belongs to another layout, and the reverse lookup
 * from a tag to a layout id.
 */
package com.ixnevan.applockscreen;

import android.app.Activity;
import android.databinding.DataBinderMapper;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixnevan.applockscreen.databinding.ActivityGallaryBinding;
import com.ixnevan.applockscreen.databinding.ActivityPincodeBinding;
import com.ixnevan.applockscreen.databinding.ActivityPincodeIntroBinding;
import com.ixnevan.applockscreen.databinding.ActivitySettingLockBinding;
import com.ixnevan.applockscreen.databinding.FragmentIntroBinding;
import com.ixnevan.applockscreen.databinding.LayoutBalloonBinding;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class DataBindingTest extends AppTestBase {
    /**
     * A single mapper instance serves the direct-lookup tests; it needs no activity or inflated
     * view.
     */
    private final DataBinderMapper mapper = new DataBinderMapperImpl();

    @Test
    public void setContentViewBindsEachLayoutWithItsViews() {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // The plain Activity only hosts the layouts. Each later setContentView replaces the
        // previous content, so findViewById sees only the layout just set.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ActivityGallaryBinding gallary = DataBindingUtil.setContentView(activity, R.layout.activity_gallary);
        // assertSame requires the binding field to be the very view instance in the hierarchy, not
        // merely a view with the same id.
        assertSame(activity.findViewById(R.id.recycler), gallary.recycler);
        ActivityPincodeBinding pincode = DataBindingUtil.setContentView(activity, R.layout.activity_pincode);
        assertSame(activity.findViewById(R.id.zero_button), pincode.zeroButton);
        assertNotNull(pincode.editTextPincode);
        assertNotNull(pincode.imageviewCircle4);
        assertNotNull(pincode.activityLoginAccessCode);
        ActivityPincodeIntroBinding intro = DataBindingUtil.setContentView(activity, R.layout.activity_pincode_intro);
        assertNotNull(intro.btnLockscreen);
        ActivitySettingLockBinding settingLock = DataBindingUtil.setContentView(activity, R.layout.activity_setting_lock);
        assertNotNull(settingLock.btnSetPincode);
        FragmentIntroBinding fragment = DataBindingUtil.setContentView(activity, R.layout.fragment_intro);
        assertNotNull(fragment.image);
        LayoutBalloonBinding balloon = DataBindingUtil.setContentView(activity, R.layout.layout_balloon);
        // Data binding tags a bound layout's root as "layout/<name>_0", and getDataBinder relies
        // on that tag to pick a binder.
        assertEquals("layout/layout_balloon_0", balloon.getRoot().getTag());
    }

    @Test
    public void getDataBinderRefusesUnknownLayoutsAndWrongTags() {
        View view = new View(RuntimeEnvironment.getApplication());
        // activity_admob has no binding, so the mapper returns null instead of throwing.
        assertNull(mapper.getDataBinder(null, view, R.layout.activity_admob));
        try {
            // A known layout with an untagged root fails with a RuntimeException whose message is
            // checked word for word.
            mapper.getDataBinder(null, view, R.layout.activity_pincode);
            fail("a root without a tag was bound");
        } catch (RuntimeException expected) {
            assertEquals("view must have a tag", expected.getMessage());
        }
        // Gives the root the tag of a different layout, so the check below sees a mismatch rather
        // than a missing tag.
        view.setTag("layout/activity_gallary_0");
        try {
            mapper.getDataBinder(null, view, R.layout.activity_pincode);
            fail("a root with another layout's tag was bound");
        } catch (IllegalArgumentException expected) {
            // The message names both the layout requested and the tag received.
            assertEquals("The tag for activity_pincode is invalid. Received: layout/activity_gallary_0", expected.getMessage());
        }
    }

    @Test
    public void getLayoutIdMapsTagsBack() {
        // getLayoutId reverses the tag format: "layout/activity_gallary_0" maps back to
        // R.layout.activity_gallary.
        assertEquals(R.layout.activity_gallary, mapper.getLayoutId("layout/activity_gallary_0"));
        assertEquals(R.layout.layout_balloon, mapper.getLayoutId("layout/layout_balloon_0"));
        // Both a null tag and the tag of a layout without a binding give 0.
        assertEquals(0, mapper.getLayoutId(null));
        assertEquals(0, mapper.getLayoutId("layout/activity_admob_0"));
    }
}
