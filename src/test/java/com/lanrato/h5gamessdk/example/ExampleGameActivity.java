/*
 * Shows the calls a game makes. On create it forwards onCreate, starts init and login, and reports
 * an enter-game role inside the login success callback using IGameSDK keys. Every other lifecycle
 * method calls the same-named SDK method after the framework's own. Results go only to standard
 * output through Printer.
 */
package com.lanrato.h5gamessdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.SQGamesSDK;

/**
 * An example game: the game's part of the SDK and no more. It initialises the SDK, opens the
 * login, reports the role once the player is in, and forwards its lifecycle as IGameSDK asks.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Every forwarding method below uses this one instance taken from getInstance.
     */
    private final SQGamesSDK sdk = SQGamesSDK.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.onCreate(this);
        // Login is requested right after init, without waiting for init's callback.
        sdk.sqSDKInit(this, new Printer("init"));
        sdk.sqSDKLogin(this, new Printer("login") {
            @Override
            public void onSuccess(int code, Bundle data) {
                // The login result is printed first. The role is then reported with the activity
                // as context, because inside the anonymous callback "this" is the Printer.
                super.onSuccess(code, data);
                Bundle role = new Bundle();
                // DATA_TYPE_ENTER_GAME marks this as the enter-game report. The role and server
                // values are fixed samples.
                role.putInt(IGameSDK.DATATYPE, IGameSDK.DATA_TYPE_ENTER_GAME);
                role.putString(IGameSDK.ROLEID, "r1");
                role.putString(IGameSDK.ROLENAME, "勇者");
                role.putString(IGameSDK.ROLELEVEL, "1");
                role.putString(IGameSDK.SERVERID, "s1");
                role.putString(IGameSDK.SERVERNAME, "一区");
                sdk.sqSDKReportRoleInfo(ExampleGameActivity.this, role);
                System.out.println("[game] role reported: " + role);
            }
        });
    }

    /** Prints what the SDK hands back to the game. */
    static class Printer implements BaseGameSDKCallback {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(int code, Bundle data) {
            // A null data bundle prints as "null" through string concatenation.
            System.out.println("[game] " + name + " onSuccess " + code + " " + data);
        }

        @Override
        public void onFailure(int code, String msg) {
            System.out.println("[game] " + name + " onFailure " + code + " " + msg);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity and all three values pass through unchanged.
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike the other forwards, this one and onRequestPermissionsResult receive no activity,
        // only the framework's own arguments.
        sdk.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
