/*
 * A menu screen whose two buttons each start another screen: the blog list or the contact form. It
 * does not finish itself, so going back from either screen returns here.
 */
package com.gardeza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class Navigation extends AppCompatActivity implements View.OnClickListener {
    Button blogs;
    Button contactUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // Must run before the listeners are set, because it fills the button fields, which are
        // null until then.
        references();
        blogs.setOnClickListener(this);
        contactUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.blogs:
                startActivity(new Intent(this, BlogActivity.class));
                break;

            case R.id.contactUs:
                startActivity(new Intent(this, ContactUs.class));
                break;
        }
    }

    private void references() {
        blogs = findViewById(R.id.blogs);
        contactUs = findViewById(R.id.contactUs);
    }
}
