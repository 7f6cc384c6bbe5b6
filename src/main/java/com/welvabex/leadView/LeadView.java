/*
 * Launch guide screen that runs only until the user completes it. Unless the isFirst flag in
 * APP_DATA has already been cleared, it goes full screen, wraps three drawable ids in DataBean
 * objects and shows them in a non-looping banner that reveals the next button on the last page.
 * Tapping that button clears isFirst and opens MainActivity.
 */
package com.welvabex.leadView;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.welvabex.AllAdapter.LeadViewAdapter;
import com.welvabex.R;
import com.welvabex.mainView.MainActivity;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.transformer.AlphaPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class LeadView extends AppCompatActivity {

    private List<Integer> listImage;
    private List<DataBean> dataBeans;
    private CardView next;
    private Banner banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the guide has been finished once, the launcher goes straight on to the main screen.
        if (!getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).getBoolean("isFirst", true)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning here skips setContentView and the banner setup, so nothing is inflated for
            // a screen that is being closed.
            return;
        }
        View decorView = getWindow().getDecorView();
        // Immersive sticky full-screen flags hide the status and navigation bars, and the layout
        // flags let content draw where those bars would sit.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        setContentView(R.layout.activity_lead_view);

        listImage = new ArrayList<>();
        listImage.add(R.drawable.start_image);
        listImage.add(R.drawable.lead_image1);
        listImage.add(R.drawable.lead_image2);
        dataBeans = new ArrayList<>();
        for(int i=0;i<listImage.size();i++){
            DataBean bean = new DataBean();
            bean.setImage(listImage.get(i));
            dataBeans.add(bean);
        }
        setBanner();
    }

    /**
     * True only when Build.MANUFACTURER equals "xiaomi" ignoring case, for example "Xiaomi"; any
     * other maker gives false.
     */
    public static boolean isMIUI(){
        String manufacturer = Build.MANUFACTURER;
        if("xiaomi".equalsIgnoreCase(manufacturer)){
            return true;
        }
        return false;
    }

    private void setBanner(){
        next = findViewById(R.id.next);
        banner = findViewById(R.id.banner);
        banner.isAutoLoop(false);
        banner.setPageTransformer(new AlphaPageTransformer());
        banner.setIndicatorSelectedWidth(200);
        banner.setIndicator(new CircleIndicator(this));
        LeadViewAdapter adapter = new LeadViewAdapter(dataBeans);
        banner.setAdapter(adapter).addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 2 is the third and last of the three pages built in onCreate; adding or
                // removing a page means changing this index to match.
                if(position==2){
                    next.setVisibility(View.VISIBLE);
                }else{
                    next.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        adapter.notifyDataSetChanged();
        next.setOnClickListener(v -> {
            SharedPreferences.Editor editor = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit();
            editor.putBoolean("isFirst",false);
            // commit writes the flag synchronously before MainActivity starts, so the next launch
            // already sees isFirst as false; finish then removes the guide from the back stack.
            editor.commit();
            startActivity(new Intent(this,MainActivity.class));
            finish();
        });
    }
}
