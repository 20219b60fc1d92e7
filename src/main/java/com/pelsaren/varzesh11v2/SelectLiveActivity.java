/*
 * Shows a grid of live channels from ImageAdapter; tapping a cell turns its position into a fixed
 * embed URL and opens LiveActivity with it in the "live_url" extra. The switch in the click
 * listener is the only mapping, covering 22 positions from 0 to 21, so the adapter's cell order
 * must line up with it.
 */
package com.pelsaren.varzesh11v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class SelectLiveActivity extends AppCompatActivity {
    /**
     * A field rather than a local, so a position with no case reuses the URL from the previous
     * click, or passes null if there was none.
     */
    private String live_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_live);

        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(new ImageAdapter(this));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Channel values do not follow the positions in order, so adding or reordering a
                // cell in ImageAdapter means editing this table to keep each position pointing at
                // its channel.
                switch (position) {
                    case 0:
                        live_url = "http://tvnet.ir/embed?channel=103";
                        break;
                    case 1:
                        live_url = "http://tvnet.ir/embed?channel=117";
                        break;
                    case 2:
                        live_url = "http://tvnet.ir/embed?channel=116";
                        break;
                    case 3:
                        live_url = "http://tvnet.ir/embed?channel=107";
                        break;
                    case 4:
                        live_url = "http://tvnet.ir/embed?channel=114";
                        break;
                    case 5:
                        live_url = "http://tvnet.ir/embed?channel=135";
                        break;
                    case 6:
                        live_url = "http://tvnet.ir/embed?channel=106";
                        break;
                    case 7:
                        live_url = "http://tvnet.ir/embed?channel=130";
                        break;
                    case 8:
                        live_url = "http://tvnet.ir/embed?channel=109";
                        break;
                    case 9:
                        live_url = "http://tvnet.ir/embed?channel=112";
                        break;
                    case 10:
                        live_url = "http://tvnet.ir/embed?channel=120";
                        break;
                    case 11:
                        live_url = "http://tvnet.ir/embed?channel=113";
                        break;
                    case 12:
                        live_url = "http://tvnet.ir/embed?channel=126";
                        break;
                    case 13:
                        live_url = "http://tvnet.ir/embed?channel=118";
                        break;
                    case 14:
                        live_url = "http://tvnet.ir/embed?channel=115";
                        break;
                    case 15:
                        live_url = "http://tvnet.ir/embed?channel=119";
                        break;
                    case 16:
                        live_url = "http://tvnet.ir/embed?channel=127";
                        break;
                    case 17:
                        live_url = "http://tvnet.ir/embed?channel=122";
                        break;
                    case 18:
                        live_url = "http://tvnet.ir/embed?channel=101";
                        break;
                    case 19:
                        live_url = "http://tvnet.ir/embed?channel=102";
                        break;
                    case 20:
                        live_url = "http://tvnet.ir/embed?channel=104";
                        break;
                    case 21:
                        live_url = "http://tvnet.ir/embed?channel=105";
                        break;
                }
                // LiveActivity receives the URL as a String under the "live_url" key.
                Intent intent = new Intent(SelectLiveActivity.this, LiveActivity.class);
                intent.putExtra("live_url", live_url);
                startActivity(intent);
            }
        });
    }
}
