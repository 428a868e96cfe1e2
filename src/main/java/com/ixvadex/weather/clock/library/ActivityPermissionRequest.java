/*
 * Shows a dimmed, dialog-style list of the permissions passed in the intent, with one row each for
 * a title, a description, a status icon and a request button. onCreate reads the three parallel
 * lists, registers the result launcher and builds the rows, while onNewIntent rebuilds the rows
 * from a new intent. Tapping a row's button launches the system request and records that row's
 * index, and the launcher callback uses the index to mark the row granted. The index is kept
 * across recreation through the saved state.
 */
package com.ixvadex.weather.clock.library;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixvadex.alarm.clock.neon.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityPermissionRequest extends AppCompatActivity {

    /**
     * Registered in onCreate, before the activity is started, as registerForActivityResult
     * requires.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher;
    /**
     * Read together with the two lists below it by position: the permission at index i goes with
     * the title and description at index i, so those lists must be at least as long as this one.
     */
    private List<String> permissions;
    private List<String> permissionsTitles;
    private List<String> permissionsDescriptions;
    private LinearLayout permissionsLayout;

    private Map<String, Boolean> permissionResults = new HashMap<>();
    /**
     * A value of -1 means no request is pending; getChildAt(-1) returns null, so a stray result
     * then changes nothing.
     */
    private int requestedPermissionIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_request);
        // A recreated screen keeps the row of a request whose result is still to come.
        if (savedInstanceState != null) {
            requestedPermissionIndex = savedInstanceState.getInt("requestedPermissionIndex", -1);
        }

        // Dim the background behind the dialog
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.5f; // 0.0f (no dim) to 1.0f (completely dark)
        // FLAG_DIM_BEHIND is added to the window flags the theme and system have set.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND; // Enables the dim effect
        window.setAttributes(layoutParams);

        Intent intent = getIntent();
        String permissionsDialogTitle = intent.getStringExtra("extra_permissions_dialog_title");

        TextView dialogPermissionTitleTextView = findViewById(R.id.dialogPermissionTitle);
        if (permissionsDialogTitle != null && !permissionsDialogTitle.isEmpty()) {
            dialogPermissionTitleTextView.setText(permissionsDialogTitle);
        }

        permissions = intent.getStringArrayListExtra("extra_permissions");
        permissionsTitles = intent.getStringArrayListExtra("extra_permissions_titles");
        permissionsDescriptions = intent.getStringArrayListExtra("extra_permissions_descriptions");

        // Without permissions or titles there is nothing to list, so the screen closes.
        if (permissions == null || permissionsTitles == null) {
            finish();
            return;
        }

        permissionsLayout = findViewById(R.id.permissionsLayout);

        createActivityResultLauncher();
        createPermissionViews();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        setIntent(newIntent);
        // The rows are rebuilt from the new lists while requestedPermissionIndex is kept, so a
        // pending result marks whichever row now sits at that index.
        permissions = newIntent.getStringArrayListExtra("extra_permissions");
        permissionsTitles = newIntent.getStringArrayListExtra("extra_permissions_titles");
        permissionsDescriptions = newIntent.getStringArrayListExtra("extra_permissions_descriptions");

        createPermissionViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the index lets a result that arrives after recreation still find its row.
        outState.putInt("requestedPermissionIndex", requestedPermissionIndex);
    }

    private void createActivityResultLauncher(){
        requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    // The row is found by requestedPermissionIndex, which is set after launch;
                    // this works because the result arrives later, on a separate callback. A
                    // denial, or a row that a new intent has removed, leaves the rows unchanged.
                    if (isGranted && permissionsLayout.getChildAt(requestedPermissionIndex) != null) {
                        ImageView permissionStatusImageView = permissionsLayout.getChildAt(requestedPermissionIndex).findViewById(R.id.permissionStatus);
                        permissionStatusImageView.setImageResource(R.drawable.ic_check_circle_green);

                        Button permissionButton = permissionsLayout.getChildAt(requestedPermissionIndex).findViewById(R.id.permissionButton);
                        permissionButton.setVisibility(View.GONE);
                    }
                });
    }

    private void createPermissionViews() {
        if (permissions == null){

            return;
        }

        // Clearing the layout first keeps a rebuild from duplicating rows.
        permissionsLayout.removeAllViews();

        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i);
            String title = permissionsTitles.get(i);
            String description = permissionsDescriptions.get(i);

            View permissionItemView = getLayoutInflater().inflate(R.layout.permission_item, permissionsLayout, false);

            TextView permissionTitleTextView = permissionItemView.findViewById(R.id.permissionTitle);
            TextView permissionDescriptionTextView = permissionItemView.findViewById(R.id.permissionDescription);

            ImageView permissionStatusImageView = permissionItemView.findViewById(R.id.permissionStatus);
            Button permissionButton = permissionItemView.findViewById(R.id.permissionButton);

            permissionTitleTextView.setText(title);
            permissionDescriptionTextView.setText(description);

            // Rows whose permission is already granted start with the green check and no button.
            // For example, with a granted location permission and CAMERA, row 0 shows the check
            // and row 1 shows a button.
            if(ContextCompat.checkSelfPermission(this,getManifestPermission(permission)) == PackageManager.PERMISSION_GRANTED){
                permissionStatusImageView.setImageResource(R.drawable.ic_check_circle_green);
                permissionButton.setVisibility(View.GONE);
            }

            // The lambda needs an effectively final copy of the loop index.
            int finalI = i;
            permissionButton.setOnClickListener(v -> {
                requestPermissionLauncher.launch(getManifestPermission(permission));

                requestedPermissionIndex = finalI;
            });

            permissionsLayout.addView(permissionItemView);
        }
    }

    /**
     * The label "Konum izni" maps to ACCESS_FINE_LOCATION, and any other string is passed through
     * unchanged as a manifest permission name, such as android.permission.CAMERA.
     */
    private String getManifestPermission(String permission){

        if(permission.equals("Konum izni")){
            return Manifest.permission.ACCESS_FINE_LOCATION;
        }

        return permission;
    }
}
