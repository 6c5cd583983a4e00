/*
 * Gives subclasses common setup: onCreate shows the layout returned by getLayoutId and binds the
 * annotated views, and each resume asks for delayed ad initialization.
 */
package com.jalsario.smart.puzzles.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.jalsario.smart.puzzles.AdsInitializer;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding only works after the content view has been set.
        ButterKnife.bind(this);
    }

    protected abstract int getLayoutId();

    @Override
    protected void onResume() {
        AdsInitializer.getInstance().initAdsDelayed(this);
        super.onResume();
    }
}
