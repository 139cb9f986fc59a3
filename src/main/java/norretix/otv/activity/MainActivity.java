/*
 * Signs a user in: the email and password typed on this screen go to the login call with the app
 * id, and a status of 1 in the answer saves the user id, full name and email, then moves to the
 * playlist and closes this screen. Empty fields stop before any request. The progress indicator
 * shown before the request is hidden in both the answer and the failure callback, and a refused
 * login or a failed call is shown in an alert.
 */
package norretix.otv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import norretix.otv.R;
import norretix.otv.api.OtvService;
import norretix.otv.model.ResultLogin;
import norretix.otv.utils.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The login screen. A successful login stores the user in the "Account" preferences and returns to
 * PlaylistActivity.
 */
public class MainActivity extends AppCompatActivity {

    private EditText et_email, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        et_email = (EditText) findViewById(R.id.et_email);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Login();
            }
        });
        Helper.applyFont(getBaseContext(), findViewById(android.R.id.content));
    }

    private void Login() {
        // Only the email is trimmed; the password is sent exactly as typed, so leading or trailing
        // spaces count.
        String email = et_email.getText().toString().trim();
        String password = et_password.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, getString(R.string.FillEmailPassword), Toast.LENGTH_SHORT).show();
            return;
        }
        Helper.showProcess(this);
        OtvService.getInstance().service.Login(email, password, getString(R.string.app_id), "4").enqueue(new Callback<ResultLogin>() {
            @Override
            public void onResponse(Call<ResultLogin> call, Response<ResultLogin> response) {
                Helper.HideProcess();
                ResultLogin result = response.body();
                // A missing body, a null status or any status other than 1 is a refused login;
                // comparing through Integer.valueOf(1).equals keeps a null status from being
                // unboxed.
                if (result == null || !Integer.valueOf(1).equals(result.getStatus())) {
                    // Without a body there is no server message, so the response's HTTP message is
                    // shown instead.
                    Helper.showAlert(MainActivity.this, getString(R.string.Alert), result == null ? response.message() : result.getMessage(), true, false, null, null);
                    return;
                }
                SharedPreferences.Editor editor = getSharedPreferences("Account", Context.MODE_PRIVATE).edit();
                editor.putInt("UserId", result.getUserId());
                // The display name is first and last name joined by one space.
                editor.putString("DisplayName", result.getFirstName() + " " + result.getLastName());
                editor.putString("Email", result.getEmail());
                editor.commit();
                startActivity(new Intent(MainActivity.this, PlaylistActivity.class));
                // Closing this screen keeps Back on the playlist from returning to the login form.
                finish();
            }

            @Override
            public void onFailure(Call<ResultLogin> call, Throwable t) {
                Helper.HideProcess();
                Helper.showAlert(MainActivity.this, getString(R.string.Alert), t.getMessage(), true, false, null, null);
            }
        });
    }
}
