package com.jalviria.E07;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 *  螢幕方向設定 (固定 Portrait 或 自動轉換)
 *
 *  Activity.SetRequestedOrientation Constant Value: ActivityInfo#SCREEN_ORIENTATION_UNSPECIFIED
 *
 * <pre>
 *     // class 宣告
 *     Orientation.IRequestedOrientation iRequestedOrientation;
 *     // class 初始化
 *     iRequestedOrientation = new Orientation.RequestedOrientation(Activity);
 *     // 設定方向
 *     iRequestedOrientation.setRequestedOrientation();
 * </pre>
 */
public class Orientation {

    public interface IRequestedOrientation {
        void setRequestedOrientation();
    }

    public static class RequestedOrientation implements IRequestedOrientation {

        Activity mActivity = null;

        public RequestedOrientation(Activity _mActivity) {
            mActivity = _mActivity;
        }

        @Override
        public void setRequestedOrientation() {
            // Portrait is forced only when auto-detect is off; otherwise the system chooses the
            // orientation.
            if (!SettingsInfo.getIsAutoDetectDisplay()) {  // 不自動偵測時，才設為直立顯示
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }

    }
}
