/*
 * Inflates the layout, backs the pager with EdgeLightPagerAdapter and links the tab strip to that
 * pager.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Edge-light screen: the "Lightning" and "Enable Apps" tabs of EdgeLightPagerAdapter.
 */
public class TechEdgeLightActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_edge_light);

        ViewPager pager = findViewById(R.id.edge_pager);
        pager.setAdapter(new EdgeLightPagerAdapter(getSupportFragmentManager(), this));
        TabLayout tabs = findViewById(R.id.edge_tabs);
        // setupWithViewPager builds one tab per adapter page, titled from the adapter, and keeps
        // tab taps and page swipes in step.
        tabs.setupWithViewPager(pager);
    }
}
