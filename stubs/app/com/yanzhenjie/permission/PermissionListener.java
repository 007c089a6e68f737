/*
 * Stand-in for AndPermission's PermissionListener (the library is served by no registry here):
 * the two callbacks the app implements.
 */
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
