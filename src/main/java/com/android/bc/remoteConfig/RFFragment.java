/*
 * Shows the device's RF alarm switches and schedule entry, working on a clone of the device's RF
 * detector kept on the edit device. Entering clears that clone and fetches the configuration, and
 * each redraw clones it again from the selected device only when it is missing. A toggle changes
 * the clone, redraws and sends the whole detector. If the first callback runs, the clone is stored
 * on the device and the alarm flag is saved to the database; if the second runs, the clone is
 * dropped and redrawn.
 */
package com.android.bc.remoteConfig;

import android.os.Bundle;
import android.view.View;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.sdkdata.remoteConfig.RF.RFDetector;

/**
 * The RF alarm of the device: whether it is on, its schedule, and what an alarm does. Each switch
 * is sent at once from the edit device's copy of the detector; a refused set brings the device's
 * values back. The schedule has its own page with a save button.
 */
public class RFFragment extends RemoteListPageFragment {

    /**
     * The order must match the values array in refreshDataAndItems and the cases in onItemClick:
     * index 1 is the schedule row, the others are switches.
     */
    private static final int[] LABELS = {R.string.remote_config_page_alarm_section_rf_item_label,
            R.string.remote2_schedule,
            R.string.remote_config_page_notification_section_alarm_sound_item_label,
            R.string.remote2_md_push,
            R.string.remote_config_page_notification_section_email_item_label,
            R.string.remote2_md_record};

    @Override
    protected int getTitleTextRes() {
        return R.string.remote_config_page_alarm_section_rf_settings_item_label;
    }

    @Override
    protected void callGetDataOnEnterPage() {
        // The copy is made again from what the device answers.
        mEditDevice.setRFDetector(null);
        getRemoteData(BC_CMD_E.E_BC_CMD_GET_RF_CFG, new RemoteRequest() {
            @Override
            public int send() {
                // The 0 argument is passed as it stands; its meaning is not visible here.
                return mSelGlobalDevice.remoteGetRfAlarmCfgJni(0);
            }
        });
    }

    @Override
    protected void refreshDataAndItems() {
        mItemList.removeAllViews();
        if (null == mEditDevice.getRFDetector() && null != mSelGlobalDevice.getRFDetector()) {
            mEditDevice.setRFDetector((RFDetector) mSelGlobalDevice.getRFDetector().clone());
        }
        final RFDetector detector = mEditDevice.getRFDetector();
        if (null == detector) {
            return;
        }

        // values[1] is a filler so that indexes line up with LABELS; the schedule row shows no
        // check state.
        boolean[] values = {detector.getIsEnable(), false, detector.getIsAudioWarning(), detector.getIsSendPush(),
                detector.getIsSendEmail(), detector.getIsRecord()};
        for (int i = 0; i < LABELS.length; i++) {
            final int item = i;
            RemoteItemLayout itemLayout = addItem(i, LABELS.length);
            if (1 == i) {
                itemLayout.setHasSubModeWithParams(getString(LABELS[i]), null);
            } else {
                itemLayout.setCheckModeWithParams(getString(LABELS[i]), values[i]);
            }
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item, detector);
                }
            });
        }
    }

    /**
     * The item is a row index: 0 is enable, 2 is sound, 3 is push, 4 is email, and any other
     * value, in practice 5, is record.
     */
    private void onItemClick(int item, RFDetector detector) {
        switch (item) {
            case 0:
                detector.setIsEnable(!detector.getIsEnable());
                break;
            case 1:
                HasRightBtnRFScheduleFragment fragment = new HasRightBtnRFScheduleFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_IS_WANT_TO_GET_INFO, false);
                fragment.setArguments(bundle);
                goToSubFragment(fragment, HasRightBtnRFScheduleFragment.class.getName());
                // Opening the schedule page returns early, so nothing is toggled or sent.
                return;
            case 2:
                detector.setIsAudioWarning(!detector.getIsAudioWarning());
                break;
            case 3:
                detector.setIsSendPush(!detector.getIsSendPush());
                break;
            case 4:
                detector.setIsSendEmail(!detector.getIsSendEmail());
                break;
            default:
                detector.setIsRecord(!detector.getIsRecord());
                break;
        }
        refreshDataAndItems();
        // The redraw comes first, so the switch shows its new state before the set is sent.
        setRfInfo();
    }

    private void setRfInfo() {
        // Every field is sent, not just the toggled one, so the values the device answered for the
        // other fields go back unchanged.
        final RFDetector editData = mEditDevice.getRFDetector();
        setRemoteData(BC_CMD_E.E_BC_CMD_SET_RF_CFG, new RemoteRequest() {
            @Override
            public int send() {
                return mSelGlobalDevice.remoteSetRfAlarmCfgJni(editData.isCopyTo(), editData.getRfId(), editData.getIsEnable(),
                        editData.getInvalid(), editData.getIsAudioWarning(), editData.getIsSendPush(), editData.getIsSendEmail(),
                        editData.getIsRecord(), editData.getTimeTable(), editData.getSensitivityMode());
            }
        }, new Runnable() {
            @Override
            public void run() {
                mSelGlobalDevice.setRFDetector((RFDetector) editData.clone());
                // The RF alarm's on state is also kept in the stored device record and saved
                // through updateDeviceInDB.
                mSelGlobalDevice.getDBDeviceInfo().setIsRfAlarmOpen(editData.getIsEnable());
                GlobalAppManager.getInstance().updateDeviceInDB(mSelGlobalDevice);
            }
        }, new Runnable() {
            @Override
            public void run() {
                mEditDevice.setRFDetector(null);
                refreshDataAndItems();
            }
        });
    }

    @Override
    protected boolean onFragmentHiddenChanged(boolean hidden) {
        if (!hidden) {
            // When the page is shown again after the schedule page, it is redrawn from the edit
            // copy.
            refreshDataAndItems();
        }
        return false;
    }
}
