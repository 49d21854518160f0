/*
 * Edits a launch-application record. The user types a package name or picks one from a list of
 * installed packages without the system flag. Saving builds a MyDataModel with a payload from
 * NfcUtil and stores it through NfcUtil. The list and the bottom form take turns being visible.
 * Save goes back, while save-and-write hands the saved model to the host activity, which must
 * implement OnFragmentItemClickListener for the cast to succeed.
 */
package com.selriza.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selriza.R;
import com.selriza.adapter.AppListAdapter;
import com.selriza.app_interface.OnFragmentItemClickListener;
import com.selriza.model.MyDataModel;
import com.selriza.utils.NfcUtil;

import java.util.ArrayList;
import java.util.List;

public class LaunchApplicationFragment extends Fragment implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title, tv_save, tv_save_write;
    private TextView tv_use_installed_application;
    private EditText et_package_name;
    /**
     * -1 marks a new record. When editing, it holds the edited item's currentTime, which becomes
     * the saved record's time and is also passed to NfcUtil.saveArrayListData.
     */
    private double editDataID = -1;
    private ListView apkList;
    private LinearLayout layout_bottom;
    private PackageManager packageManager;
    /**
     * Set only by saveAppName, and read by the save-and-write branch after a successful save.
     */
    private MyDataModel dataModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_launch_application, container, false);
        initUi(view);

        return view;
    }

    private void initUi(View view) {
        iv_back = view.findViewById(R.id.iv_back);
        tv_title = view.findViewById(R.id.tv_title);
        tv_save = view.findViewById(R.id.tv_save);
        tv_save_write = view.findViewById(R.id.tv_save_write);
        apkList = view.findViewById(R.id.applist);
        et_package_name = view.findViewById(R.id.et_package_name);
        layout_bottom = view.findViewById(R.id.layout_bottom);
        tv_use_installed_application = view.findViewById(R.id.tv_use_installed_application);

        iv_back.setOnClickListener(this);
        tv_use_installed_application.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_save_write.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("itemData")) {
                // This local shadows the field, so loading an item fills only editDataID and the
                // text box.
                MyDataModel dataModel = (MyDataModel) bundle.getSerializable("itemData");
                if (dataModel != null) {
                    editDataID = dataModel.currentTime;
                    et_package_name.setText(dataModel.packageName);

                }
            }
        }
        tv_title.setText(getString(R.string.launch_application));
        packageManager = getActivity().getPackageManager();
        List<PackageInfo> installed = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);

        // only user-installed applications are listed
        List<PackageInfo> userInstallPackages = new ArrayList<>();
        for (PackageInfo packageInfo : installed) {
            if (!isSystemPackage(packageInfo))
                userInstallPackages.add(packageInfo);
        }
        apkList.setAdapter(new AppListAdapter(getActivity(), userInstallPackages, packageManager));
        apkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking an app copies its package name into the field and swaps the list back
                // for the form.
                PackageInfo packageInfo = (PackageInfo) adapterView.getItemAtPosition(i);
                et_package_name.setText(packageInfo.packageName);
                apkList.setVisibility(View.GONE);
                layout_bottom.setVisibility(View.VISIBLE);
            }
        });
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // Tests the FLAG_SYSTEM bit of applicationInfo.flags; a package without that bit counts as
        // user-installed.
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;

            case R.id.tv_save:
                if (saveAppName()) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.tv_save_write:
                // Both save buttons run the same check and save. Only a true result leads to going
                // back or, here, passing dataModel on.
                if (saveAppName()) {
                    ((OnFragmentItemClickListener) getActivity()).OnFragmentClick("click_on_mydata", dataModel);
                }

                break;
            case R.id.tv_use_installed_application:
                apkList.setVisibility(View.VISIBLE);
                layout_bottom.setVisibility(View.GONE);
                break;
        }

    }

    private boolean saveAppName() {

        // The text is trimmed, so a name of only spaces counts as empty: a toast shows and nothing
        // is saved.
        String packageName = et_package_name.getText().toString().trim();
        if (packageName.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.pls_enter_package_name), Toast.LENGTH_SHORT).show();

            return false;
        }
        dataModel = new MyDataModel(getString(R.string.launch_application), packageName, NfcUtil.generateApplicationPayload(packageName));
        // A new record gets the current time, while an edited one keeps its earlier time: an item
        // saved at 1000 stays at 1000.
        if (editDataID == -1) {
            dataModel.currentTime = System.currentTimeMillis();
        } else {
            dataModel.currentTime = editDataID;
        }
        NfcUtil.saveArrayListData(getActivity(), dataModel, editDataID);
        return true;


    }


}
