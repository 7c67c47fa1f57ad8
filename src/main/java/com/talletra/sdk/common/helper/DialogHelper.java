package com.talletra.sdk.common.helper;

import com.belreza.sdk.helper.PermissionDialogHelper;

/**
 * 权限对话框：showOpenAppSettingDialog 与 DialogListener 见 PermissionDialogHelper
 */
public class DialogHelper extends PermissionDialogHelper {
}
