/*
 * Shows a dialog with an agreement checkbox and two buttons. onCreate inflates the layout and sets
 * the box's checked state and label from the value az.jSOnuztAhFsTYkvmDC returns. It then keeps
 * the label in step with the box as the user toggles it. One button just closes the dialog, and
 * the other passes the box state as 1 or 0 to az.DzNYMeuTnGHCP before closing.
 */
package com.vi.db;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;
import com.reyun.tracking.utils.az;

public class CommonDialog extends Dialog {
    public CheckBox agreeCheckBox;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds6);
        // This must run after setContentView, or findViewById returns null and the later calls on
        // agreeCheckBox throw.
        agreeCheckBox = findViewById(R.id.zr4);

        // A result of 1 starts the box checked, and any other value starts it unchecked.
        if (az.jSOnuztAhFsTYkvmDC()==1){
            agreeCheckBox.setChecked(true);
            agreeCheckBox.setText(Base64DecryptUtils.decrypt(new byte[]{}, 229));
        }else {
            agreeCheckBox.setChecked(false);
            agreeCheckBox.setText(HexDecryptUtils.decrypt(new byte[]{}, 35));
        }

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    agreeCheckBox.setText(HexDecryptUtils.decrypt(new byte[]{}, 75));
                }else{
                    agreeCheckBox.setText(Base64DecryptUtils.decrypt(new byte[]{}, 222));
                }
            }
        });

        findViewById(R.id.mty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1,300);
                animator.start();
                CommonDialog.this.dismiss();
            }
        });

        findViewById(R.id.o_y).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1,300);
                animator.start();
                // Checked maps to 1 and unchecked to 0, so a ticked box passes 1.
                int isAgree = agreeCheckBox.isChecked()?1:0;
                az.DzNYMeuTnGHCP(isAgree);
                CommonDialog.this.dismiss();
            }
        });
    }
}
