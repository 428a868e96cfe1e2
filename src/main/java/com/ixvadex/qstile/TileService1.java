/*
 * Drives a Quick Settings tile that shows weather data and opens the main activity when tapped.
 * Each time the system starts listening, updateTile redraws the tile from the stored weather
 * selection, the tile's chosen icon id and the unit settings. HelperTileService turns these into a
 * bitmap icon and a label. Adding or removing the tile records an enabled flag through
 * HelperWeatherClockLibrary. Tap handling is a static method that takes any TileService, so it
 * reads no state from this class.
 */
package com.ixvadex.qstile;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.view.WindowManager;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.MainFragmentActivity;

@TargetApi(Build.VERSION_CODES.N)
public class TileService1 extends TileService {

    @Override
    public void onStartListening() {
        super.onStartListening();
        Log.d("QSTile Library", "TileService1 onStartListening()");
        // The tile from getQsTile() is only usable between onStartListening and onStopListening,
        // so the redraw happens here and the tile is refreshed each time the panel shows it.
        updateTile();
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
        // The flag is persisted so that other code can tell whether this tile is currently placed
        // in the panel.
        HelperWeatherClockLibrary.setQuickTile1Enabled(this, true);
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
        HelperWeatherClockLibrary.setQuickTile1Enabled(this, false);
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        Log.d("QSTile Library", "TileService1 onStopListening()");
    }

    @Override
    public void onClick() {
        super.onClick();
        tileClicked(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void updateTile() {
        boolean isUseMetricEnabled = Constants.isUseMetricEnabled(this);
        Icon icon;


        int windSpeedUnitId = Constants.getIdUnitWindSpeed(this);
        int pressureUnitId = Constants.getIdUnitPressure(this);
        int selectedWeatherId = HelperWeatherClockLibrary.getSelectedWeatherId(this);


        int iconId = ConstantsQSTile.getSelectedQSTileIconId_1(this);

        Bitmap bitmapQSTileIcon = HelperTileService.getQSTileIconBitmapById(
                this,
                selectedWeatherId,
                iconId,
                null,
                isUseMetricEnabled,
                windSpeedUnitId,
                pressureUnitId);
        icon = Icon.createWithBitmap(bitmapQSTileIcon);
        Tile tile = getQsTile();
        // The tile is always marked active, whatever weather data is available.
        tile.setState(Tile.STATE_ACTIVE);
        tile.setIcon(icon);

        tile.setLabel(HelperTileService.prepareLabel(this,
                selectedWeatherId));

        tile.setContentDescription("content description");
        // None of the state, icon or label set above reaches the system UI until this call pushes
        // it.
        tile.updateTile();
    }

    public static void tileClicked(TileService tileService) {


        Intent intent = new Intent(tileService, MainFragmentActivity.class);
        // The context here is a Service, not an Activity, so starting an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        tileService.startActivity(intent);


        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                tileService);
        dialogBuilder.setView(R.layout.help);


        Dialog dialog = dialogBuilder.create();
        try {
            // showDialog on a TileService attaches the dialog to the Quick Settings window. It
            // throws BadTokenException when that window token is unavailable, so the exception is
            // swallowed to keep a tap from crashing the service.
            tileService.showDialog(dialog);
            dialog.dismiss();
        } catch (WindowManager.BadTokenException e) {
        }
    }
}
