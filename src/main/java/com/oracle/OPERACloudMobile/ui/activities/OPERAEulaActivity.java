/*
 * Gates entry to the dashboard on EULA acceptance, which is stored as a boolean in this activity's
 * private preferences. On creation it forwards straight to the dashboard when acceptance is
 * recorded, unless the intent carries LaunchedFromNav equal to 1; otherwise it wires the two
 * buttons. Agreeing stores true, opens the dashboard and finishes this screen, while disagreeing
 * stores false and shows a warning dialog.
 */
package com.oracle.OPERACloudMobile.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.oracle.OPERACloudMobile.R;

public class OPERAEulaActivity extends Activity {

    private Button agreeBtn;
    private Button disagreeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opera_eula);

        int showEula = 0;

        // When the intent carries "LaunchedFromNav" with a value of 1, the EULA is shown
        // even if it was already accepted.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when the key is absent, so a plain launch keeps showEula at 0 and
            // only the exact value 1 forces the screen.
            showEula = extras.getInt("LaunchedFromNav");
        }

        // Look up EULA preference setting. If EULA has already been agreed to, just go to main screen.
        // Otherwise, stay here to show screen.
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        // getPreferences is scoped to this activity, so both handlers must write the same file and
        // key; the false default makes a first launch show the EULA.
        boolean eulaAccepted = sharedPref.getBoolean(getString(R.string.pref_eula_accepted), false);

        if (eulaAccepted == true && showEula != 1) {
            // EULA was previously accepted.
            Intent operaIntent = new Intent(this, OPERADashboardActivity.class);
            // CLEAR_TOP finishes any activities above an existing dashboard instance in the task.
            operaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(operaIntent);
            // Finishing keeps the EULA off the back stack, and the return skips the button wiring
            // below.
            finish();
            return;
        } else {
            // Show activity.
            agreeBtn = (Button) findViewById(R.id.btnAgree);
            agreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     agreeBtnPressed();
                }
            });

            disagreeBtn = (Button) findViewById(R.id.btnDisagree);
            disagreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disagreeBtnPressed();
                }
            });
        }
    }

    private void agreeBtnPressed() {
        // Record agreement to preference setting.
        Log.i("OPERA", "Agree Pressed.");
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(getString(R.string.pref_eula_accepted), true);
        // commit writes synchronously, so acceptance is saved before the dashboard starts.
        editor.commit();

        // Launch the main screen.
        Intent operaIntent = new Intent(this, OPERADashboardActivity.class);
        operaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(operaIntent);
        finish();
    }

    private void disagreeBtnPressed() {
        // Record disagreement to preference setting.
        Log.i("OPERA", "Disagree Pressed");
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Writing false revokes an earlier acceptance, so a later normal launch shows the EULA
        // again.
        editor.putBoolean(getString(R.string.pref_eula_accepted), false);
        editor.commit();

        // Display a dialog with the warning.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning");
        builder.setMessage("This Mobile application requires agreement to the terms of the End User License Agreement (EULA). " +
                "You cannot use this application without agreeing to the EULA.\n" +
                "Press your device's home button to exit this application or press the Close button to review the End User License Agreement again.");

            builder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling only dismisses the dialog, leaving the user on the EULA screen to
                // review it or agree.
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
