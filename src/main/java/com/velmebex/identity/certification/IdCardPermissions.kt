/*
 * Puts five fragment actions behind runtime permissions. Each WithPermissionCheck extension runs
 * its action at once when every permission in its array is already held. Otherwise it stores a
 * callback in a file-level pending slot and asks the fragment to request the permissions. The
 * fragment must forward its results to onRequestPermissionsResult. That function matches the
 * request code, resumes the stored callback only if all permissions were granted, and then clears
 * the slot.
 */
package com.velmebex.identity.certification

import android.Manifest
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * The view tag is kept in the callback so the same action resumes after a later grant;
 * requireActivity throws if the fragment is not attached.
 */
fun IdCardFragment.checkCameraNewWithPermissionCheck(viewTag: Int) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *CAMERA_NEW_PERMISSIONS)) {
        checkCameraNew(viewTag)
    } else {
        // Stored before the request because the result arrives later, through
        // onRequestPermissionsResult, which needs this callback to resume the action.
        pendingCameraNew = CameraPermissionListener(this@checkCameraNewWithPermissionCheck, viewTag)
        requestPermissions(CAMERA_NEW_PERMISSIONS, REQUEST_CAMERA_NEW)
    }
}

fun IdCardFragment.checkCameraOldWithPermissionCheck(viewTag: Int) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *CAMERA_OLD_PERMISSIONS)) {
        checkCameraOld(viewTag)
    } else {
        pendingCameraOld = CameraOldPermissionCallback(this@checkCameraOldWithPermissionCheck, viewTag)
        requestPermissions(CAMERA_OLD_PERMISSIONS, REQUEST_CAMERA_OLD)
    }
}

fun IdCardFragment.checkCameraOnlyWithPermissionCheck(viewTag: Int) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *CAMERA_ONLY_PERMISSIONS)) {
        checkCameraOnly(viewTag)
    } else {
        pendingCameraOnly = CameraOnlyPermissionCallback(this@checkCameraOnlyWithPermissionCheck, viewTag)
        requestPermissions(CAMERA_ONLY_PERMISSIONS, REQUEST_CAMERA_ONLY)
    }
}

fun IdCardFragment.checkStorageNewWithPermissionCheck(viewTag: Int) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *STORAGE_NEW_PERMISSIONS)) {
        checkStorageNew(viewTag)
    } else {
        pendingStorageNew = StorageNewPermissionCallback(this@checkStorageNewWithPermissionCheck, viewTag)
        requestPermissions(STORAGE_NEW_PERMISSIONS, REQUEST_STORAGE_NEW)
    }
}

fun IdCardFragment.checkStorageOldWithPermissionCheck(viewTag: Int) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *STORAGE_OLD_PERMISSIONS)) {
        checkStorageOld(viewTag)
    } else {
        pendingStorageOld = StorageOldPermissionCallback(this@checkStorageOldWithPermissionCheck, viewTag)
        requestPermissions(STORAGE_OLD_PERMISSIONS, REQUEST_STORAGE_OLD)
    }
}

/**
 * Routes by request code alone, without the permission names; a code other than 0 to 4 matches no
 * branch and is ignored.
 */
fun IdCardFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CAMERA_NEW -> {
            // Example: results [GRANTED, DENIED] fail verifyPermissions, so checkCameraNew does
            // not run, and the slot is still cleared below.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingCameraNew?.grant()
            }
            // Clearing after every result drops the fragment reference, so a later result cannot
            // resume an old action.
            pendingCameraNew = null
        }
        REQUEST_CAMERA_OLD -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingCameraOld?.grant()
            }
            pendingCameraOld = null
        }
        REQUEST_CAMERA_ONLY -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingCameraOnly?.grant()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this@onRequestPermissionsResult, *CAMERA_ONLY_PERMISSIONS)) {
                this@onRequestPermissionsResult.onCameraPermissionNeverAsk()
            } else {
                this@onRequestPermissionsResult.onCameraPermissionDenied()
            }
            pendingCameraOnly = null
        }
        REQUEST_STORAGE_NEW -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingStorageNew?.grant()
            }
            pendingStorageNew = null
        }
        REQUEST_STORAGE_OLD -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingStorageOld?.grant()
            }
            pendingStorageOld = null
        }
    }
}

/**
 * Request codes must stay distinct, since results are matched to their pending slot by code only.
 */
internal const val REQUEST_CAMERA_NEW = 0

internal val CAMERA_NEW_PERMISSIONS = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.READ_MEDIA_IMAGES,
    Manifest.permission.READ_MEDIA_AUDIO
)

// Pending requests are kept until the matching permission result arrives.
private var pendingCameraNew: GrantableRequest? = null

internal const val REQUEST_CAMERA_OLD = 1

internal val CAMERA_OLD_PERMISSIONS = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

/**
 * Each private top-level slot is shared by every IdCardFragment instance, so a second request
 * before the result replaces the earlier callback.
 */
private var pendingCameraOld: GrantableRequest? = null

internal const val REQUEST_CAMERA_ONLY = 2

internal val CAMERA_ONLY_PERMISSIONS = arrayOf(
    Manifest.permission.CAMERA
)

private var pendingCameraOnly: GrantableRequest? = null

internal const val REQUEST_STORAGE_NEW = 3

internal val STORAGE_NEW_PERMISSIONS = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.READ_MEDIA_IMAGES,
    Manifest.permission.READ_MEDIA_AUDIO
)

private var pendingStorageNew: GrantableRequest? = null

internal const val REQUEST_STORAGE_OLD = 4

internal val STORAGE_OLD_PERMISSIONS = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

private var pendingStorageOld: GrantableRequest? = null
