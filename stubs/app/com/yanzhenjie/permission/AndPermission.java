/*
 * Stand-in for AndPermission (the library is served by no registry here): with(activity)
 * .requestCode(int).permission(String...).callback(PermissionListener).start() asks the system for
 * the permissions not yet granted, through a headless fragment that receives the answer, then calls
 * onSucceed with all of them when all are granted, or onFailed with the denied ones.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static class Request {
        private final Activity activity;
        private int requestCode;
        private String[] permissions;
        private PermissionListener listener;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request callback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkPermission(permission, Process.myPid(), Process.myUid())
                        != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                listener.onSucceed(requestCode, Arrays.asList(permissions));
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.request = this;
            activity.getFragmentManager().beginTransaction().add(fragment, null).commit();
            activity.getFragmentManager().executePendingTransactions();
            fragment.requestPermissions(denied.toArray(new String[0]), requestCode);
        }

        void onResult(String[] asked, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(asked[i]);
                }
            }
            if (denied.isEmpty()) {
                listener.onSucceed(requestCode, Arrays.asList(permissions));
            } else {
                listener.onFailed(requestCode, denied);
            }
        }
    }

    public static class RequestFragment extends Fragment {
        Request request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commit();
            request.onResult(permissions, grantResults);
        }
    }
}
