/*
 * Entry menu reached after the splash. It loads a banner, offers start, share and rate actions,
 * and replaces the back key with an exit confirmation dialog.
 */
package com.norlelor.voicetranslateforwhatsapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norlelor.voicetranslateforwhatsapp.R;

import unnamed.AppShareRate;
import unnamed.AppUtils;
import unnamed.BannerAdLoader;
import unnamed.BaseActivity;

public class Start_Activity extends BaseActivity {
    public LinearLayout startLayout,shareLayout,rateLayout;


    public final void initViews(){
        startLayout=findViewById(R.id.linear_start);
        shareLayout=findViewById(R.id.linear_share);
        rateLayout=findViewById(R.id.linear_rate);

    }

    /**
     * super is not called, so back never closes the screen directly. The app's activities end only
     * through the dialog's Yes button.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_exit);
        // Not cancelable, so neither back nor a touch outside dismisses it, and one of the two
        // buttons must be used.
        dialog.setCancelable(false);
        FrameLayout ad=dialog.findViewById(R.id.native_add);
        BannerAdLoader.loadBanner(this,ad);


        Button btnYes = dialog.findViewById(R.id.btnYes);
        Button btnNo = dialog.findViewById(R.id.btnNo);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and every activity below it in the task
                // that shares its affinity.
                finishAffinity();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        AppUtils.initialize(this);
        AppUtils.configure(this);

        FrameLayout frameLayout=findViewById(R.id.cotainera);
        BannerAdLoader.loadBanner(this,frameLayout);

        initViews();
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Start_Activity is not finished here, so it stays beneath MainActivity.
               startActivity(new Intent(Start_Activity.this,MainActivity.class));
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppShareRate.share(Start_Activity.this);

            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppShareRate.rate(Start_Activity.this);
            }
        });

    }
}
