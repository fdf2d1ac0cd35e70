/*
 * Closable invite dialog whose layout is picked by the "type" argument.
 */
package com.jt.liaop.personal.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jt.liaop.R;

public class InviteDialogFragment extends BaseDialogFragment {

    private int dialogType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments must be set; a missing "type" reads as 0.
        dialogType = arguments.getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Type 1 uses the first layout; every other value, including 0, uses the second.
        View contentFragment =inflater.inflate(dialogType==1
                ? R.layout.invite_dialog_fragment
                : R.layout.invite_dialog_fragment2,container,false);
        // Both layouts must contain a view with the dismiss id, or this line throws.
        contentFragment.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return contentFragment;
    }
}
