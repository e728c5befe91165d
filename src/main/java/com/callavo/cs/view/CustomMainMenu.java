/*
 * Bottom menu bar made from a RadioGroup of five RadioButtons inflated from custom_main_menu. The
 * constructors inflate the layout and check the first button. A caller must then call
 * setMenuOnClickListener, which wires children 0 to 4 so that each click first restyles the bar
 * through setBackgroundPress and then forwards to the matching IMenuOnClickListener method.
 * setBackgroundPress is the only place text colours and top icons change, so until the first click
 * the bar looks exactly as the layout defines it. group is assigned only in initui and is shared
 * by both public methods.
 */
package com.callavo.cs.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.callavo.R;
import com.callavo.cs.inter.IMenuOnClickListener;

//自定义主界面的菜单栏
public class CustomMainMenu extends RelativeLayout {

    /**
     * setBackgroundPress casts children 0 to 4 to RadioButton, so the layout must supply at least
     * five RadioButtons here; with fewer, getChildAt returns null and the cast call fails.
     */
    private RadioGroup group;
    /**
     * Public so callers can reach the ImageView with id TextView_menu_three directly; this class
     * only looks it up.
     */
    public  ImageView  TextView_menu_three;

    public CustomMainMenu(Context context) {
        super(context);

        initui(context);
    }

    public CustomMainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        initui(context);
    }

    private void initui(Context context) {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.custom_main_menu, this, true);

        group = (RadioGroup) findViewById(R.id.radioGroup02);
        // Only the checked state is set; colours and icons are not updated here, so they stay as
        // the layout gives them until setBackgroundPress runs.
        RadioButton rade = (RadioButton) group.getChildAt(0);
        rade.setChecked(true);
        TextView_menu_three = (ImageView) findViewById(R.id.TextView_menu_three);

    }

    /**
     * Only indices 0 to 4 get a handler: extra children are left unwired, and with fewer children
     * the later menu methods are never called. The group is returned so the caller can work with
     * it further.
     */
    public RadioGroup setMenuOnClickListener(final IMenuOnClickListener listener) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (i == 0) {
                group.getChildAt(i).setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        // The restyle runs before the callback, so the bar already shows the new
                        // selection when listener code runs. The other four handlers follow the
                        // same order with their own index.
                        setBackgroundPress(0);
                        listener.setMenu1OnClickListener(v);


                    }
                });

            } else if (i == 1) {
                group.getChildAt(i).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setBackgroundPress(1);
                        listener.setMenu2OnClickListener(v);
                    }
                });

            } else if (i == 2) {
                group.getChildAt(i).setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        setBackgroundPress(2);
                        listener.setMenu3OnClickListener(v);
                    }
                });

            } else if (i == 3) {
                group.getChildAt(i).setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        setBackgroundPress(3);
                        listener.setMenu4OnClickListener(v);
                    }
                });
            } else if (i == 4) {
                group.getChildAt(i).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setBackgroundPress(4);
                        listener.setMenu5OnClickListener(v);
                    }
                });
            }
        }
        return group;
    }

    /**
     * Marks button num as selected by text colour and icon. For example, num = 2 gives child 2 the
     * selected colour and the other four no_selected. For num outside 0 to 4, the loop gives all
     * five buttons no_selected and the switch's default leaves the icons unchanged.
     */
    public void setBackgroundPress(int num) {
        // The count of 5 is fixed rather than taken from group.getChildCount(), so the group must
        // hold at least five buttons.
        for(int i=0;i<5;i++){
            if(i == num){
                ((RadioButton) group.getChildAt(i)).setTextColor(getResources().getColor(R.color.selected));
            }else{
                ((RadioButton) group.getChildAt(i)).setTextColor(getResources().getColor(R.color.no_selected));
            }
        }
        // Every case rewrites all five icons, so the previously selected button is reset without
        // tracking which one it was. Each slot has two drawables, and the second variant appears
        // only in the case that selects that slot: shouye_55 in case 0 (shouye_551 elsewhere),
        // ydyl_521 in case 1, xxyz_631 in case 2, gw_58 in case 3 and grzx601 in case 4.
        switch (num) {
            case 0:
                Drawable img_off = getResources().getDrawable(R.drawable.shouye_55);//获取图片
                // setCompoundDrawables draws with the drawable's current bounds, unlike the
                // WithIntrinsicBounds variant. Without this setBounds call, the icon would have
                // zero size and not show. Every load below repeats this step for the same reason.
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(0)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                // img_off is reused only as a local handle; each getDrawable call returns a
                // drawable that is then bound to one button.
                img_off = getResources().getDrawable(R.drawable.ydyl_52);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(1)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.xxyz_63);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(2)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.gw_581);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(3)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.grzx_60);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(4)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来

                break;
            case 1:
                img_off = getResources().getDrawable(R.drawable.shouye_551);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(0)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.ydyl_521);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(1)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.xxyz_63);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(2)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.gw_581);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(3)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.grzx_60);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(4)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                break;
            case 2:
                img_off = getResources().getDrawable(R.drawable.shouye_551);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(0)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.ydyl_52);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(1)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.xxyz_631);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(2)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.gw_581);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(3)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.grzx_60);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(4)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                break;
            case 3:
                img_off = getResources().getDrawable(R.drawable.shouye_551);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(0)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.ydyl_52);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(1)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.xxyz_63);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(2)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.gw_58);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(3)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.grzx_60);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(4)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                break;
            case 4:
                img_off = getResources().getDrawable(R.drawable.shouye_551);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(0)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.ydyl_52);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(1)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.xxyz_63);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(2)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.gw_581);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(3)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                img_off = getResources().getDrawable(R.drawable.grzx601);//获取图片
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());//设置边界
                ((RadioButton)group.getChildAt(4)).setCompoundDrawables(null,img_off,null,null);//将控件的上面的图片显示出来
                break;
            // Any num other than 0 to 4 ends here, after the loop has already greyed every label.
            default:
                break;
        }
    }



}
