/*
 * Tells the user a feature needs a membership tier and offers a confirm action. newInstance stores
 * a privilege code in the arguments, and getPrivilegeText turns it into the tier name used in both
 * the title and the description. The left button only dismisses; the right button calls the
 * optional listener, then dismisses. The listener is kept only in a field, not in the arguments.
 */
package com.alreza.live.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alreza.live.mirror.R;

public class VipLimitDialog extends DialogFragment {
    private static final String PRIVILEGE_KEY = "privilege";

    /**
     * Use this factory rather than the constructor, because getPrivilegeText reads the code from
     * the arguments.
     */
    public static VipLimitDialog newInstance(int privilege) {
        VipLimitDialog dialog = new VipLimitDialog();
        Bundle args = new Bundle();
        args.putInt(PRIVILEGE_KEY, privilege);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * May be null; the right button checks before calling it.
     */
    OnConfirmListener listener;

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_vip_limit, container, false);

        TextView title = (TextView) view.findViewById(R.id.vip_limit_title);
        TextView desc = (TextView) view.findViewById(R.id.vip_limit_desc);

        title.setText(getString(R.string.vip_limit_dialog_title, getPrivilegeText()));
        desc.setText(getString(R.string.vip_limit_dialog_desc, getPrivilegeText()));

        view.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipLimitDialog.this.dismiss();
            }
        });
        view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                VipLimitDialog.this.dismiss();
            }
        });
        return view;
    }

    /**
     * 1 gives "VIP", 2 gives "SVIP", and any other code, including a missing key read as 0, gives
     * an empty string.
     */
    private String getPrivilegeText() {
        int privilege = getArguments().getInt(PRIVILEGE_KEY);
        if (privilege == 1) {
            return "VIP";
        } else if (privilege == 2) {
            return "SVIP";
        } else {
            return "";
        }
    }

    /**
     * Called from the right button before the dialog dismisses.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}
