/*
 * Robolectric tests for the screen that lists requested permissions as rows, each with a title, a
 * status icon and an allow button. notificationRequest builds the intent with the extras the
 * screen reads: a dialog title plus lists of permissions, titles and descriptions, here one entry
 * each for POST_NOTIFICATIONS. The tests click allow and read back the request the shadow activity
 * recorded. They then grant the permission in the shadow application and call
 * onRequestPermissionsResult themselves, so the test controls when the answer arrives. The second
 * test recreates the activity between the request and the answer.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvadex.alarm.clock.neon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ActivityPermissionRequestTest {

    /**
     * Each list holds one entry, matching the single row the first test expects.
     */
    private static Intent notificationRequest() {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityPermissionRequest.class)
                .putExtra("extra_permissions_dialog_title", "Permission needed")
                .putStringArrayListExtra("extra_permissions", new ArrayList<>(Collections.singletonList(Manifest.permission.POST_NOTIFICATIONS)))
                .putStringArrayListExtra("extra_permissions_titles", new ArrayList<>(Collections.singletonList("Notifications")))
                .putStringArrayListExtra("extra_permissions_descriptions", new ArrayList<>(Collections.singletonList("Shows the alarm")));
    }

    @Test
    public void grantingARowMarksItDone() {
        ActivityPermissionRequest activity = Robolectric.buildActivity(ActivityPermissionRequest.class, notificationRequest()).setup().get();

        LinearLayout rows = activity.findViewById(R.id.permissionsLayout);
        // One permission in the extras gives exactly one row.
        assertEquals(1, rows.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals("Notifications", ((TextView) row.findViewById(R.id.permissionTitle)).getText().toString());
        ImageView status = row.findViewById(R.id.permissionStatus);
        // An empty status icon marks a permission not yet granted.
        assertNull(status.getDrawable());

        Button allow = row.findViewById(R.id.permissionButton);
        allow.performClick();
        // The recorded request holds the permissions and the request code the activity chose. Both
        // are passed back unchanged in the result below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // The grant is recorded in the shadow application as well as in the result array, so the
        // permission reads as granted whichever of the two the activity consults.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // After the grant, the status icon gets a drawable and the allow button is hidden.
        assertNotNull(status.getDrawable());
        assertEquals(View.GONE, allow.getVisibility());
    }

    @Test
    public void aGrantReachingTheRecreatedScreenMarksTheRow() {
        // The controller is kept so the same activity can be recreated after the request has been
        // made.
        ActivityController<ActivityPermissionRequest> controller = Robolectric.buildActivity(ActivityPermissionRequest.class, notificationRequest()).setup();
        controller.get().findViewById(R.id.permissionButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // recreate destroys the activity and builds a new one, as on a configuration change. The
        // answer then goes to the new instance, carrying the request code of the old one.
        ActivityPermissionRequest activity = controller.recreate().get();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The new instance must still match the answer to its row and hide that row's button.
        assertEquals(View.GONE, activity.findViewById(R.id.permissionButton).getVisibility());
    }
}
