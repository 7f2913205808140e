/*
 * Shows a detail popup for one entity, with a name, a declaration text and a child list, all
 * filled by setData. The constructor binds the views and attaches one HomePlayChildAdapter to the
 * RecyclerView, so later setData calls only replace that adapter's list. The close icon just
 * dismisses the dialog.
 */
package com.sollavex.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranedor.dialog.BaseDialog;
import com.sollavex.IM.R;
import com.sollavex.adapter.HomePlayChildAdapter;
import com.sollavex.entity.RichDetailEntity;

public class HomeRichDialog extends BaseDialog {
    TextView tv_parent_name;
    TextView tv_parent_detail;
    RecyclerView mRecyclerView;
    HomePlayChildAdapter mAdapter;
    public HomeRichDialog(Activity context) {
        super(context);
        tv_parent_name = findViewById(R.id.tv_parent_name);
        tv_parent_detail = findViewById(R.id.tv_parent_detail);
        mRecyclerView = findViewById(R.id.rv_child);
        mAdapter = new HomePlayChildAdapter();
        mRecyclerView.setAdapter(mAdapter);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_rich_detail;
    }


    /**
     * Expects a non-null entity. Each call overwrites both texts and hands entity.list to the
     * existing adapter rather than creating a new one.
     */
    public void setData(RichDetailEntity entity){
        tv_parent_name.setText(entity.unionName);
        tv_parent_detail.setText(entity.unionDeclaration);
        mAdapter.setList(entity.list);
    }
}
