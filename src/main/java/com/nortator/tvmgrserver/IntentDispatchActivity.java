/*
 * Acts as a routing entry point with no UI of its own. It reads the "from" and "typeId" extras and
 * maps the codes "101" to "106" onto six feature screens. It passes "from" on to the chosen screen
 * as that screen's "type" extra, then always finishes itself. Missing or empty extras, or an
 * unknown code, launch nothing.
 */
package com.nortator.tvmgrserver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 资源来源接口传入判断
 */
public class IntentDispatchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取传递的参数
        final String fromSource = getIntent().getStringExtra("from");
        // The code is compared as an exact string, so values such as "0101" or " 101" match no
        // branch.
        final String accessTypeId = getIntent().getStringExtra("typeId");

        // 参数不完整，不执行
        if (TextUtils.isEmpty(fromSource) || TextUtils.isEmpty(accessTypeId)) {
            finish();
            return;
        }

        if (("101").equals(accessTypeId)) {
            // 加速小球
            Intent i = new Intent(IntentDispatchActivity.this,
                    AccelerateBallActivity.class);
            // Each target screen reads this back under "type" to tag its statistics. For example,
            // LetvAccelerateActivity records typeExtra + "OpenAccelerateActivity".
            i.putExtra("type", fromSource);
            this.startActivity(i);
        } else if (("102").equals(accessTypeId)) {
            // 宽带加速
            Intent i = new Intent(IntentDispatchActivity.this,
                    LetvAccelerateActivity.class);
            i.putExtra("type", fromSource);
            this.startActivity(i);
        } else if (("103").equals(accessTypeId)) {
            // 一键清理
            Intent i = new Intent(IntentDispatchActivity.this,
                    LetvCleanActivity.class);
            i.putExtra("type", fromSource);
            this.startActivity(i);
        } else if (("104").equals(accessTypeId)) {
            // 网络测速
            Intent i = new Intent(IntentDispatchActivity.this,
                    LetvSpeedTestActivity.class);
            i.putExtra("type", fromSource);
            this.startActivity(i);
        } else if (("105").equals(accessTypeId)) {
            // 网络提速
            Intent i = new Intent(IntentDispatchActivity.this,
                    LetvNetworkUpActivity.class);
            i.putExtra("type", fromSource);
            this.startActivity(i);
        } else if (("106").equals(accessTypeId)) {
            // 应用卸载
            Intent i = new Intent(IntentDispatchActivity.this,
                    LetvUninstallActivity.class);
            i.putExtra("type", fromSource);
            this.startActivity(i);
        }
        // Reached on every path after the empty check, including unknown codes, so this activity
        // never stays on screen.
        finish();
    }

}
