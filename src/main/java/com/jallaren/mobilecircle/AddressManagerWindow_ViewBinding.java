/*
 * Binds AddressManagerWindow's view fields and its save-button click to views found by resource
 * id, and undoes that binding in unbind. The two-argument constructor looks up each view under
 * source and assigns it straight into the target's package-visible fields, failing if a view is
 * missing or has the wrong type. The one-argument form uses the window itself as source. The
 * tv_save view is kept so that unbind can detach its listener.
 */
package com.jallaren.mobilecircle;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallaren.R;

public class AddressManagerWindow_ViewBinding implements Unbinder {
    private AddressManagerWindow target;

    private View tvSaveView;

    public AddressManagerWindow_ViewBinding(AddressManagerWindow target) {
        this(target, target);
    }

    public AddressManagerWindow_ViewBinding(final AddressManagerWindow target, View source) {
        this.target = target;

        View view;
        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
        target.rbBoy = Utils.findRequiredViewAsType(source, R.id.rb_boy, "field 'rbBoy'", RadioButton.class);
        target.rbGirl = Utils.findRequiredViewAsType(source, R.id.rb_girl, "field 'rbGirl'", RadioButton.class);
        target.rgSex = Utils.findRequiredViewAsType(source, R.id.rg_sex, "field 'rgSex'", RadioGroup.class);
        target.etTel = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'etTel'", EditText.class);
        target.etAdress = Utils.findRequiredViewAsType(source, R.id.et_adress, "field 'etAdress'", EditText.class);
        target.etDoorNumber = Utils.findRequiredViewAsType(source, R.id.et_door_number, "field 'etDoorNumber'", EditText.class);
        target.etZipCode = Utils.findRequiredViewAsType(source, R.id.et_zip_code, "field 'etZipCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
        tvSaveView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls
        // onViewClicked, and thus save, once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        AddressManagerWindow target = this.target;
        // A second unbind call throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_name = null;
        target.rbBoy = null;
        target.rbGirl = null;
        target.rgSex = null;
        target.etTel = null;
        target.etAdress = null;
        target.etDoorNumber = null;
        target.etZipCode = null;

        // The click listener is removed as well, so a late tap cannot reach a window whose fields
        // are already null.
        tvSaveView.setOnClickListener(null);
        tvSaveView = null;
    }
}
