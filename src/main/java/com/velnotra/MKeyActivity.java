/*
 * Shows twelve fixed labels in a two-column grid and, on each tap, starts a signed authorization
 * request through ApiClient with a JSON business string built from query. Errors come back as
 * toasts via ShowToastCallback, while UiHandler can write a text result into resultView.
 */
package com.velnotra;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MKeyActivity extends AppCompatActivity implements CertListAdapter.OnItemClickListener{

    private RecyclerView recyclerView;
    private List<String> items;
    private String query = "";
    TextView resultView;
    /**
     * Created along with the activity, so it binds to the looper of the thread that constructs it,
     * normally the main thread.
     */
    Handler handler  =  new UiHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // This runs before the list is shown, so any tap's request uses the client configured
        // here.
        ApiClient.initClient();

        recyclerView = findViewById(R.id.recyclerView);

        resultView = findViewById(R.id.resulet);

        // 设置2列布局
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        // 准备数据
        items = new ArrayList<>();
        items.add("申请证书");
        items.add("获取证书容器标识列表");
        items.add("获取证书");
        items.add("获取证书项");
        items.add("获取证书OID项");
        items.add("更新证书");
        items.add("注销证书");
        items.add("验证密码");
        items.add("修改密码");
        items.add("重置密码");
        items.add("数字签名");
        items.add("验证签名");

        // 适配器
        CertListAdapter adapter = new CertListAdapter(this, items);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);

        // Receives the same endpoint string that onItemClick builds as url.
        mkey.sdk.core.MKeyApi.setServerConfig("https://ip:port/sdk/v1/authorize/app", "");
    }

    @Override
    public void onItemClick(View view, int position) {
        String certName = items.get(position);
        // All three fields take query as is; with query = "A" the result is
        // {"name":"A","idNo":"A","mobile":"A"}.
        String businessParam = "{" +
                "\"name\":\"" + query + "\"," +
                "\"idNo\":\"" + query + "\"," +
                "\"mobile\":\"" + query + "\"" +
                "}";

        String baseUrl = "https://ip:port/sdk/v1";

        String businessCode = "YOUR_BUSINESS_CODE";
        String appId = "YOUR_APP_ID";
        String privateKeyBase64 = "YOUR_PRIVATE_KEY_BASE64";
        String url = baseUrl + "/authorize/app";

        // The tapped label becomes ShowToastCallback's third argument, which is stored there in
        // the field named businessCode.
        ApiClient.sendAuthorizeRequest(businessCode, appId, privateKeyBase64, url, new ShowToastCallback(this, businessParam, certName));
    }
}
