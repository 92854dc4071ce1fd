/*
 * Hosts the app's main screen, which switches between five tab fragments in one container, and
 * sets up local storage and the advertisement image at start. onCreate first calls findViewById,
 * which takes back and hides the fragments the FragmentManager already holds, shows the campus tab
 * and wires the RadioGroup. It then calls initView, which creates the media directories before it
 * requests the advertisement. addOrShowFragment keeps currentFragment as the one visible tab by
 * hiding it and adding or showing the new one in the same transaction. The back key needs two
 * presses within two seconds to move the task to the background, and destroying the activity
 * clears the login flag.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.AppAdvertisementEntity;
import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragmentActivity;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataListener;
import com.valritia.productions.gardenworld.maa.okhttp3.request.RequestCenter;
import com.valritia.productions.gardenworld.maa.service.DownLoadAvertServie;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.FileUtil;
import com.valritia.productions.gardenworld.maalib.R;

import java.io.File;

public class MainActivity extends BaseFragmentActivity {

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    private long firstTime = 0;
    /**
     * Starts as a new Fragment that is never added, so the first call to addOrShowFragment never
     * matches it and always goes on.
     */
    private Fragment currentFragment = new Fragment();
    private Fragment CampusFragment, resourceFragment, informationFragment, MessageFragments, MainFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        AppManager.getInstance().setMainActivity(this);
        findViewById();
        initView();
    }


    @Override
    protected void findViewById() {
        AppManager.getInstance().setMainActivity(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After the activity is recreated, the FragmentManager may already hold the tab fragments;
        // they are put back into the fields and hidden, so no duplicates are added and none stay
        // visible over the selected tab.
        for (Fragment f : fragmentManager.getFragments()) {
            if (f instanceof CampusFragment) CampusFragment = f;
            else if (f instanceof ResourceFragment) resourceFragment = f;
            else if (f instanceof InformationFragment) informationFragment = f;
            else if (f instanceof MessageFragments) MessageFragments = f;
            else if (f instanceof MainFragment) MainFragment = f;
            else continue;
            transaction.hide(f);
        }
        if (CampusFragment == null) CampusFragment = new CampusFragment();
        // This transaction also carries the hides above, and it is committed inside
        // addOrShowFragment.
        addOrShowFragment(transaction, CampusFragment);
        RadioGroup rg = findViewById(R.id.rg);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab creates its fragment only on first selection and reuses it afterwards,
                // so a fragment keeps its state while hidden.
                if (checkedId == R.id.rb0) {
                    if (CampusFragment == null) CampusFragment = new CampusFragment();
                    addOrShowFragment(getSupportFragmentManager().beginTransaction(), CampusFragment);
                } else if (checkedId == R.id.rb1) {
                    if (resourceFragment == null) resourceFragment = new ResourceFragment();
                    addOrShowFragment(getSupportFragmentManager().beginTransaction(), resourceFragment);
                } else if (checkedId == R.id.rb5) {
                    if (informationFragment == null)
                        informationFragment = new InformationFragment();
                    addOrShowFragment(getSupportFragmentManager().beginTransaction(), informationFragment);
                } else if (checkedId == R.id.rb4) {
                    if (MessageFragments == null) MessageFragments = new MessageFragments();
                    addOrShowFragment(getSupportFragmentManager().beginTransaction(), MessageFragments);
                } else if (checkedId == R.id.rb2) {
                    if (MainFragment == null) MainFragment = new MainFragment();
                    addOrShowFragment(getSupportFragmentManager().beginTransaction(), MainFragment);
                }
            }
        });
    }

    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        // Picking the tab that is already visible returns here, and the transaction passed in is
        // never committed.
        if (currentFragment == fragment)
            return;

        // isAdded decides between adding the fragment to fl_content and showing a fragment that is
        // already added.
        if (!fragment.isAdded()) { // 如果fragment还没有added
            transaction.hide(currentFragment).add(R.id.fl_content, fragment).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
    }


    @Override
    protected void initView() {
        AppManager.getInstance().setMainActivity(this);
        // The directories are created before the advertisement request, so the ADVERT folder
        // exists for the download.
        createFile();
        getAppAdvertisement();
    }

    private void createFile() {
        File fileImage = new File(Constants.CAMERAIMG);
        // mkdirs also creates any missing parent directories.
        if (!fileImage.exists()) {
            fileImage.mkdirs();
        }
        File fileImageCompress = new File(Constants.COMPRESSIMG);
        if (!fileImageCompress.exists()) {
            fileImageCompress.mkdirs();
        }
        File fileImageCache = new File(Constants.BASE_IMAGE_CACHE);
        if (!fileImageCache.exists()) {
            fileImageCache.mkdirs();
        }
        File fileImageOther = new File(Constants.OTHERIMG);
        if (!fileImageOther.exists()) {
            fileImageOther.mkdirs();
        }
        File fileAudio = new File(Constants.AUDIOPATH);
        if (!fileAudio.exists()) {
            fileAudio.mkdirs();
        }
        File fileadvert = new File(Constants.ADVERT);
        if (!fileadvert.exists()) {
            fileadvert.mkdirs();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // Example: with firstTime at 0, a press at 10000 ms gives 10000 > 2000, so the hint
            // shows and firstTime becomes 10000; a press at 11500 ms then gives 1500, and the task
            // moves back.
            if (secondTime - firstTime > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
                CommonTools.showShortToast(this, "再按一次退出程序");
                firstTime = secondTime;// 更新firstTime
                return true;
            } else {
                // With false, the task is moved back only if this activity is the root of its
                // task; the activity is not finished, and true is returned so the default back
                // handling does not run.
                moveTaskToBack(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The login flag is cleared before the superclass teardown.
        baseApplication.setIsLogin(false);
        super.onDestroy();
    }

    public void getAppAdvertisement() {

        RequestCenter.getAppAdvertisement(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {

                AppAdvertisementEntity appAdvertisementEntity = JSONObject.parseObject(responseObj.toString(), AppAdvertisementEntity.class);

                //下载广告图片
                String url = UrlConstants.DOWNLOAD_IMG + appAdvertisementEntity.getFile();
                String name = FileUtil.getImgName(appAdvertisementEntity.getFile());
                String localname = FileUtil.getImgName(BaseApplication.getInstance().getAppSpaceImg());
                // If the server's image file name equals the name taken from the locally stored
                // advertisement image, nothing is downloaded.
                if (localname.equals(name)) {
                    return;
                }
                // The file keeps the server's image name and goes inside the ADVERT directory that
                // createFile makes.
                String saveFile = Constants.ADVERT + File.separator + name;
                Intent intent = new Intent(MainActivity.this, DownLoadAvertServie.class);
                intent.putExtra("url", url);
                intent.putExtra("savefile", saveFile);
                // The download runs in DownLoadAvertServie, which gets the source URL and the
                // target path as extras.
                startService(intent);

            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }
}
