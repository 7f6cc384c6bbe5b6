/*
 * Lets a signed-in user view, add and delete a store's images: one thumbnail (resourceType 1) and
 * a scrolling list of detail images (resourceType 2). onCreate registers two gallery pickers,
 * reads the saved token, binds views and listeners, then asks the server for both image lists. A
 * picked image passes a storage-permission check, is downsampled by getResizePhoto and is sent by
 * uploadImage, whose reply reaches uploadImageHandler. List, retry and delete replies reach
 * getImageHandler, which tells them apart by the tag in msg.what (0 thumbnail list, 1 detail list,
 * 2 thumbnail delete, 3 detail delete). Both handlers update the shared view fields, thumbnailID,
 * thumbnailBitmap and the adapter's bean list.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welvabex.AllAdapter.StoreMakeThumbnailDetailAdapter;
import com.welvabex.DataBeans.StoreMakeThumbnailDetailBean;
import com.welvabex.R;
import com.welvabex.leadView.LeadView;
import com.welvabex.toolsClass.ContentUriUtil;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.FileUtil;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreMakeView extends AppCompatActivity {

    private ImageView back,deleteImage,thumbnail,add,addDetail;
    /**
     * load and loadDetail show progress text where the add and addDetail buttons sit; the code
     * toggles each text with its button, one visible and the other gone.
     */
    private TextView load,loadDetail;
    private RecyclerView thumbnailDetailList;
    private ImageView imageDetail;
    private SharedPreferences sharedPreferences;
    /**
     * An empty token blocks loading and uploads with a login toast. thumbnailID holds the server
     * id of the shown thumbnail, taken from an upload reply's body[0] or a list item's "id", and
     * is what the delete button sends.
     */
    private String token,thumbnailID;

    /**
     * Last thumbnail bitmap decoded from the gallery or delivered by Glide; a tap on the thumbnail
     * previews it only while it is non-null.
     */
    private Bitmap thumbnailBitmap = null;
    private StoreMakeThumbnailDetailAdapter storeMakeThumbnailDetailAdapter;
    /**
     * The same list instance is handed to the adapter, so every add or remove here must be
     * followed by an adapter notify call; new items always go in at index 0.
     */
    private List<StoreMakeThumbnailDetailBean> storeMakeThumbnailDetailBeanList;
    private ActivityResultLauncher<Intent> thumbnailPickerLauncher,detailPickerLauncher;
    /**
     * Picker to open once permissions are granted: "add" for the thumbnail, "addDetail" for the
     * list; the empty starting value opens none.
     */
    private String pendingPicker = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_make_view);

        // The list must exist before initView, because the adapter is built from this instance.
        storeMakeThumbnailDetailBeanList = new ArrayList<>();
        // Thumbnail picker. The decoded bitmap is also kept in thumbnailBitmap for the enlarged
        // preview. Upload happens only when decoding succeeds.
        thumbnailPickerLauncher = //选择照片
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                    // A cancelled pick returns no data or a non-OK code, and then nothing happens.
                    if(result.getData()!=null&&result.getResultCode()== Activity.RESULT_OK ){
                        Uri uri = result.getData().getData();
                        // If no path can be resolved, getResizePhoto gets null and returns null,
                        // so no upload starts.
                        String path = ContentUriUtil.getPath(getApplicationContext(), uri);
                        if(token.equals("")){
                            showMessage("请先登录");
                            return;
                        }
                        thumbnailBitmap = getResizePhoto(path);
                        if(thumbnailBitmap!=null){
                            uploadImage(path,"单选",thumbnailBitmap);
                        }

                    }
                });

        // Same steps as the thumbnail picker, but the bitmap is only passed on to uploadImage and
        // becomes a list bean when the upload succeeds.
        detailPickerLauncher = //选择照片
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                    if(result.getData()!=null&&result.getResultCode()== Activity.RESULT_OK ){
                        Uri uri = result.getData().getData();
                        String path = ContentUriUtil.getPath(getApplicationContext(), uri);
                        if(token.equals("")){
                            showMessage("请先登录");
                            return;
                        }
                        Bitmap bitmap = getResizePhoto(path);
                        if(bitmap!=null){
                            uploadImage(path,"多选",bitmap);
                        }
                    }
                });

        StatusBarStyle statusBarStyle = new StatusBarStyle(this);
        statusBarStyle.setBar();
        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR,Color.WHITE);


        sharedPreferences = getSharedPreferences("APP_DATA",MODE_PRIVATE);
        // Read before control() installs listeners, because the picker callbacks test it;
        // getStoreImage reads it again.
        token = sharedPreferences.getString("token","");


        // Both launchers are registered above, before the activity starts, as
        // registerForActivityResult requires. initView must run before control and getStoreImage,
        // because both use the view fields it fills.
        initView();
        control();
        getStoreImage();
    }

    /**
     * Records which picker the caller wants, then requests storage permissions if needed. It never
     * opens a picker itself: the caller opens one when both permissions are already granted,
     * otherwise onRequestPermissionsResult does so using pendingPicker.
     */
    private void getPermissions(String pendingPicker) {
        this.pendingPicker = pendingPicker;

        // On MIUI the app-op mode is checked as well, since an op set to MODE_IGNORED is requested
        // even when the runtime check would pass.
        if (LeadView.isMIUI()) {
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int readOpMode = appOpsManager.checkOp(AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE, Binder.getCallingUid(),
                    getPackageName());
            if (readOpMode == AppOpsManager.MODE_IGNORED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
            int writeOpMode = appOpsManager.checkOp(AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE, Binder.getCallingUid(),
                    getPackageName());
            if (writeOpMode == AppOpsManager.MODE_IGNORED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
        // Both permissions are requested together with request code 1, the same code the MIUI
        // branch uses.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            Log.i("权限log", "回调");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Built with a Callback that returns false, so every message falls through to handleMessage.
     * It is created while the activity is constructed, on the main thread, so it can touch views.
     */
    private Handler uploadImageHandler = new Handler(message -> { return false; }){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Expects a map holding the raw reply under "data", the come tag given to uploadImage
            // under "comeFrom", and the uploaded bitmap under "bitmap".
            Map<String,Object> map = (Map<String, Object>) msg.obj;
            // A data value equal to "失败" is treated as a timeout and ends handling before any JSON
            // parsing.
            if(map.get("data").toString().equals("失败")){
                showMessage("服务器请求超时，请重试");
                return;
            }
            Log.d("TAG",map.get("data").toString());
            String json = map.get("data").toString();
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Code 200 means success; the new resource id is the first element of the "body"
                // array.
                if(jsonObject.getInt("code")==200){
                    if(map.get("comeFrom").toString().equals("单选")){
                        Bitmap bitmap = (Bitmap) map.get("bitmap");
                        RoundedBitmapDrawable roundedDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(),bitmap);
                        // setCornerRadius takes pixels, so the rounding does not scale with screen
                        // density.
                        roundedDrawable.setCornerRadius(10);
                        thumbnail.setImageDrawable(roundedDrawable);
                        // Replacing thumbnailID makes the delete button target the image just
                        // uploaded.
                        thumbnailID = jsonObject.getJSONArray("body").getString(0);
                        deleteImage.setVisibility(View.VISIBLE);
                        add.setVisibility(View.GONE);
                        load.setVisibility(View.GONE);
                    }
                    if(map.get("comeFrom").toString().equals("多选")){
                        Bitmap bitmap = (Bitmap) map.get("bitmap");
                        StoreMakeThumbnailDetailBean bean = new StoreMakeThumbnailDetailBean();
                        bean.setBitmap(bitmap);
                        bean.setId(jsonObject.getJSONArray("body").getString(0));
                        // Inserting at 0 and scrolling to 0 keeps the newest upload visible at the
                        // top of the list.
                        storeMakeThumbnailDetailBeanList.add(0,bean);
                        storeMakeThumbnailDetailAdapter.notifyItemInserted(0);
                        thumbnailDetailList.getLayoutManager().scrollToPosition(0);
                        addDetail.setVisibility(View.VISIBLE);
                        loadDetail.setVisibility(View.GONE);
                    }
                }else{
                    // On a non-200 code the button for the matching picker comes back and the
                    // server's "msg" is shown.
                    if(map.get("comeFrom").toString().equals("单选")){
                        add.setVisibility(View.VISIBLE);
                        load.setVisibility(View.GONE);
                    }
                    if(map.get("comeFrom").toString().equals("多选")){
                        addDetail.setVisibility(View.VISIBLE);
                        loadDetail.setVisibility(View.GONE);
                    }
                    showMessage(jsonObject.getString("msg"));
                }


            } catch (JSONException e) {
                // A reply that is not valid JSON, or lacks "code", "body" or "msg", is only logged
                // and no view is changed.
                e.printStackTrace();
            }


        }
    };

    /**
     * Fetches the thumbnail list and the detail list in parallel. It switches both areas to the
     * loading text first, and getImageHandler restores them when each reply arrives.
     */
    private void getStoreImage(){
        token = sharedPreferences.getString("token","");
        if(token.equals("")){
            showMessage("请先登录");
            return;
        }
        try {
            add.setVisibility(View.GONE);
            load.setVisibility(View.VISIBLE);
            load.setText("加载中");
            addDetail.setVisibility(View.GONE);
            loadDetail.setVisibility(View.VISIBLE);
            loadDetail.setText("加载中");

            JSONObject thumbnailQuery = new JSONObject();
            thumbnailQuery.put("resourceType",1);

            JSONObject detailQuery = new JSONObject();
            detailQuery.put("resourceType",2);

            // One NetRequest sends both queries, tagged 0 and 1, so getImageHandler can tell the
            // replies apart in msg.what.
            NetRequest netRequest = new NetRequest(getImageHandler);
            netRequest.requestWithToken(DataStatic.showResource,token, thumbnailQuery.toString(),0);
            netRequest.requestWithToken(DataStatic.showResource,token, detailQuery.toString(),1);
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * Decodes in two passes: first only the bounds, then pixels with a sample size that keeps the
     * larger side near 1024. Returns null for a null path, and decodeFile itself returns null when
     * the file cannot be decoded.
     */
    private Bitmap getResizePhoto(String filePath){
        if(filePath!=null){
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath,option);
            // Example: a 4000x3000 image gives max(3.91, 2.93) = 3.91, ceil 4, so it decodes at
            // about 1000x750. An 800x600 image gives ceil(0.78) = 1, full size.
            option.inSampleSize =(int) Math.ceil(Math.max((1.0*option.outWidth)/1024,(1.0*option.outHeight)/1024));
            option.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath,option);
        }
        return null;
    }

    /**
     * Looks up every view field and wires the detail RecyclerView in a vertical
     * LinearLayoutManager.
     */
    private void initView(){
        back=findViewById(R.id.back);
        deleteImage = findViewById(R.id.deleteImage);
        thumbnail = findViewById(R.id.thumbnail);
        add = findViewById(R.id.add);
        addDetail = findViewById(R.id.addDetail);
        load = findViewById(R.id.load);
        loadDetail = findViewById(R.id.loadDetail);

        thumbnailDetailList = findViewById(R.id.thumbnailDetailList);

        imageDetail = findViewById(R.id.imageDetail);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        thumbnailDetailList.setLayoutManager(linearLayoutManager);
        storeMakeThumbnailDetailAdapter =
                new StoreMakeThumbnailDetailAdapter(storeMakeThumbnailDetailBeanList,this,imageDetail);
        thumbnailDetailList.setAdapter(storeMakeThumbnailDetailAdapter);
        storeMakeThumbnailDetailAdapter.notifyDataSetChanged();

    }
    private void control(){
        // getPermissions runs first. If either permission is still missing the click ends here,
        // and the picker is opened later by onRequestPermissionsResult once the user grants both.
        add.setOnClickListener(view -> {
            getPermissions("add");
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                return;
            }
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            photoPickerIntent.setType("image/*");
            thumbnailPickerLauncher.launch(photoPickerIntent);
        });

        addDetail.setOnClickListener(view -> {
            getPermissions("addDetail");

            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                return;
            }

            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            photoPickerIntent.setType("image/*");
            detailPickerLauncher.launch(photoPickerIntent);
        });

        // Shows the larger preview in imageDetail; a tap on imageDetail hides it again.
        thumbnail.setOnClickListener(view -> {
            if(thumbnailBitmap!=null){
                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(),thumbnailBitmap);
                roundedDrawable.setCornerRadius(10);
                imageDetail.setImageDrawable(roundedDrawable);
                imageDetail.setVisibility(View.VISIBLE);
            }

        });
        imageDetail.setOnClickListener(view -> {
            imageDetail.setVisibility(View.GONE);
        });
        // The drawable is cleared at once. The delete and add buttons swap only when the tag-2
        // reply returns code 200 in getImageHandler.
        deleteImage.setOnClickListener(view -> {
            thumbnail.setImageDrawable(null);
            deleteImage(1,thumbnailID,2);
        });
        back.setOnClickListener(view -> {
            // RESULT_OK is returned to the caller on every exit through the back button.
            setResult(RESULT_OK);
            finish();
        });
        storeMakeThumbnailDetailAdapter.setOnDeleteClickListener(position -> {
            // The id is read before the bean is removed. The row leaves the list at once, without
            // waiting for the reply to the tag-3 request.
            deleteImage(2,storeMakeThumbnailDetailBeanList.get(position).getId(),3);
            storeMakeThumbnailDetailBeanList.remove(position);
            storeMakeThumbnailDetailAdapter.notifyDataSetChanged();
        });


    }

    /**
     * Sends a delete for one resource id. resourceType is 1 for the thumbnail and 2 for a detail
     * image, and requestTag is the msg.what value the reply will carry in getImageHandler.
     */
    private void deleteImage(int resourceType,String id,int requestTag){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id",id);
            jsonObject.put("resourceType",resourceType);
            NetRequest netRequest = new NetRequest(getImageHandler);
            netRequest.requestWithTokenDelete(DataStatic.resourceDelete,token,jsonObject.toString(),requestTag);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * come must be "单选" for the thumbnail or "多选" for a detail image. It selects which button and
     * text to toggle, and it comes back as "comeFrom" in uploadImageHandler.
     */
    private void uploadImage(String path,String come,Bitmap bitmap){
        if(come.equals("单选")){
            add.setVisibility(View.GONE);
            load.setVisibility(View.VISIBLE);
            load.setText("上传中");
        }else{
            addDetail.setVisibility(View.GONE);
            loadDetail.setVisibility(View.VISIBLE);
            loadDetail.setText("上传中");
        }

        String fileType = FileUtil.getFileType(path);

        // Only "jpg" or "png" from FileUtil.getFileType may be uploaded; for example "gif" is
        // refused. The loading state was already shown, so it is undone here before returning.
        if(!fileType.equals("jpg")&&!fileType.equals("png")){
            showMessage("您的图片格式不正确");
            if(come.equals("单选")){
                add.setVisibility(View.VISIBLE);
                load.setVisibility(View.GONE);
            }else{
                addDetail.setVisibility(View.VISIBLE);
                loadDetail.setVisibility(View.GONE);
            }
            return;
        }
        NetRequest netRequest = new NetRequest(uploadImageHandler);
        // The reply goes to uploadImageHandler, not getImageHandler, so upload results never mix
        // with list or delete tags.
        netRequest.upImageFunc(path,FileUtil.getFileType(path),come,bitmap,token);
    }
    /**
     * Like uploadImageHandler, its Callback returns false and it runs on the main thread. msg.obj
     * is the raw reply string, and msg.what is the tag given when the request was sent.
     */
    private Handler getImageHandler = new Handler(message -> { return false; }){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // On "失败" for a delete (tag 2 or 3) only the toast is shown; list requests are sent
            // again.
            if(msg.obj.toString().equals("失败")){
                showMessage("网络请求失败");
                if(msg.what==0||msg.what==1){
                    // Only the failed list is asked for again: what 0 is resourceType 1, what 1 is
                    // resourceType 2, as in getStoreImage.
                    new NetRequest(getImageHandler).requestWithToken(DataStatic.showResource,token,"{\"resourceType\":"+(msg.what+1)+"}",msg.what);
                }
                return;
            }
            Log.d("TAG", "handleMessage: "+msg.obj.toString());
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                if(jsonObject.getInt("code")==200){
                    // Tag 0 is the thumbnail list. An empty body means no thumbnail exists yet, so
                    // the add button is offered.
                    if(msg.what==0){
                        JSONArray data = jsonObject.getJSONArray("body");
                        if(data.length()==0){
                            add.setVisibility(View.VISIBLE);
                            load.setVisibility(View.GONE);
                            return;
                        }
                        // Only the first entry is used for the thumbnail. thumbnailID and
                        // thumbnailBitmap are set once Glide delivers the bitmap, not when the list
                        // arrives.
                        JSONObject thumbnailItem = data.getJSONObject(0);
                        Glide.with(getApplicationContext()).asBitmap().load(thumbnailItem.getString("url")).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(),resource);
                                roundedDrawable.setCornerRadius(10);
                                thumbnailBitmap = resource;
                                thumbnail.setImageDrawable(roundedDrawable);

                                try {
                                    thumbnailID = thumbnailItem.getString("id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                deleteImage.setVisibility(View.VISIBLE);
                                load.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });

                    }
                    // Tag 1 is the detail list. Each URL loads on its own, and each bitmap is
                    // inserted at index 0 when Glide delivers it. The final order therefore
                    // follows load completion, not the order of "body".
                    if(msg.what==1){
                        JSONArray detailItems = jsonObject.getJSONArray("body");
                        if(detailItems.length()==0){
                            addDetail.setVisibility(View.VISIBLE);
                            loadDetail.setVisibility(View.GONE);
                            return;
                        }
                        for (int i = 0; i < detailItems.length(); i++) {
                            // detailItem is a fresh local on each pass, so each Glide callback
                            // reads the id of its own item.
                            JSONObject detailItem = detailItems.getJSONObject(i);

                            Glide.with(getApplicationContext()).asBitmap().load(detailItem.getString("url")).into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                    StoreMakeThumbnailDetailBean bean = new StoreMakeThumbnailDetailBean();
                                    bean.setBitmap(resource);


                                    try {
                                        bean.setId(detailItem.getString("id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    storeMakeThumbnailDetailBeanList.add(0,bean);
                                    storeMakeThumbnailDetailAdapter.notifyItemInserted(0);
                                    thumbnailDetailList.getLayoutManager().scrollToPosition(0);
                                    addDetail.setVisibility(View.VISIBLE);
                                    loadDetail.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });

                        }
                    }
                    // Tag 2 is a successful thumbnail delete. Tag 3 matches no branch, so a
                    // successful detail delete changes no view, since the row was already removed.
                    if(msg.what==2){
                        deleteImage.setVisibility(View.GONE);
                        add.setVisibility(View.VISIBLE);

                    }
                }else{
                    // For any tag, a non-200 code shows the server's "msg" and leaves the views as
                    // they are.
                    showMessage(jsonObject.getString("msg"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    };


    /**
     * Short toast in this activity's context; every user-facing error and login prompt goes
     * through it.
     */
    private void showMessage(String str){
        Toast.makeText(this,str,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is handled whatever requestCode arrives. The picker opens only if both
        // permissions are now granted, and pendingPicker decides which launcher is used.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            if(pendingPicker.equals("add")){
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                photoPickerIntent.setType("image/*");
                thumbnailPickerLauncher.launch(photoPickerIntent);
            }
            if(pendingPicker.equals("addDetail")){
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                photoPickerIntent.setType("image/*");
                detailPickerLauncher.launch(photoPickerIntent);
            }
        }
    }

    /**
     * Downloads and decodes an image from a URL. It is an inner class, so each instance belongs to
     * this activity.
     */
    public class BitMapUtil{
        private Bitmap bitmap;
        public Bitmap returnBitMap(String url){
            // The worker thread does the network read so the connection does not run on the
            // calling thread.
            Thread thread = new Thread(()->{
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is=conn.getInputStream();
                    bitmap=BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            thread.start();
            try {
                // join blocks the caller until the download ends, so returnBitMap is synchronous
                // even though the work runs on another thread.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Returns the shared field, which is null when the first call's stream cannot be
            // decoded.
            return bitmap;
        }
    }



}
