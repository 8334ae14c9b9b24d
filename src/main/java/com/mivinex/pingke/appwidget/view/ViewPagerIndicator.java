/*
 * Row of equal-width tab labels with a filled underline that follows a ViewPager. Tabs come from
 * the inflated layout or from setTabItemTitles, and each is sized to the screen width divided by
 * visibleTabCount. setViewPager installs the page listener: scrolling moves the underline through
 * onPageScrolled and, past the first tabs, scrolls the row itself, while selection recolors the
 * labels and forwards the page to pageChangeListener. indicatorPath is built in onSizeChanged,
 * which layout runs before dispatchDraw paints it.
 */
package com.mivinex.pingke.appwidget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreria.bobo.R;

import java.util.List;

public class ViewPagerIndicator extends LinearLayout  
{
    private Paint paint;
    private int visibleTabCount = 3;// 默认，显示tab数量
    private List<String> tabTitles;
    public ViewPager viewPager;
    /**
     * Underline thickness in pixels; the attribute is read with getDimension, so dp values arrive
     * converted.
     */
    private float indicatorHeight=2;
    private int indicatorColor = 0;//指示线颜色
    private int tabTextColor = 0; //字体颜色
    private int selectedTextColor = 0; //被选中tab的字体颜色
    private int indicatorX;//指示线起始x坐标
    /**
     * Derived in onSizeChanged as w / visibleTabCount, for example 1080 / 3 = 360.
     */
    private int indicatorWidth;//指示线宽度
   
    public ViewPagerIndicator(Context context)
    {
        this(context, null);
    }

    /**
     * 功能：
     * 1、初始化工作
     * 2、get布局中定义的显示tab数量，指示线高度，颜色
     * 3、初始化画笔
     */
    public ViewPagerIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.MyViewPagerIndicator);
        visibleTabCount = ta.getInt(R.styleable.MyViewPagerIndicator_tab_count, 3);
        indicatorHeight= ta.getDimension(R.styleable.MyViewPagerIndicator_tab_line_height, 2);
        indicatorColor = ta.getColor(R.styleable.MyViewPagerIndicator_tab_underline_color, 0);
        tabTextColor = ta.getColor(R.styleable.MyViewPagerIndicator_tab_text_color, 0);
        selectedTextColor = ta.getColor(R.styleable.MyViewPagerIndicator_tab_text_selected_color, 0);
        // Only negative counts fall back to 3; the count later divides widths.
        if (visibleTabCount < 0)
        {
            visibleTabCount = 3;
        }
        ta.recycle();
        paint = new Paint();        
        paint.setAntiAlias(true);
        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(new CornerPathEffect(3));
    }

    //创建textview
    private TextView createTabView(String label)
    {
       	TextView tv =new TextView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // Width is a share of the full screen, not of this view: 1080 px with 3 visible tabs gives
        // 360 px.
        lp.width = getScreenWidth() / visibleTabCount; //view平分宽度
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(tabTextColor);
        tv.setText(label);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        tv.setLayoutParams(lp);                            
        return tv;
    }

    PageChangeListener pageChangeListener;
    
    /**
     * An out-of-range position gives a null child, and non-TextView children are skipped, so
     * nothing changes for them.
     */
    protected  void highlightTab(int position){
        View tabView = getChildAt(position);
        if (tabView != null && tabView instanceof TextView)
        {
        	((TextView)tabView).setTextColor(selectedTextColor);
        }
    }
    
    final void resetTabTextColors()
    {
        for (int i=0;i <getChildCount(); i++)
        {
            View tabView = getChildAt(i);
            if (tabView != null && tabView instanceof TextView)
            {
            	((TextView)tabView).setTextColor(tabTextColor);
            }
        }
    }

    /**
     * 是否向左滚动
     */
    boolean scrollPending=false;
    
    /**
     * 当前左侧指示条的X坐标
     */
    private float indicatorPosition;
    
    /**
     * Rectangle in local coordinates from (0,0) to (indicatorWidth, indicatorHeight), rebuilt on
     * each size change.
     */
    private Path indicatorPath;
    
    public void onPageScrolled(int position, float positionOffset)
    {
        // The integer tab width is multiplied by the fractional page: 1080 / 3 = 360, and page 1
        // half scrolled gives 360 × 1.5 = 540.
        indicatorPosition = getWidth()/visibleTabCount * (position + positionOffset);
        //每个tab的宽度
        int tabWidth=getScreenWidth() / visibleTabCount;
       //向左滚动有残缺tab时,通过position和positionOffset实现向左侧微调
       if(positionOffset>=0
            &&position>=visibleTabCount-2
            &&getChildCount()>visibleTabCount
            &&(scrollPending||position<getChildCount()-2))
        {
            //调整前先把scrollPending设置为false，相当于大于2个tab开始滚动，并且是标准滚动(整屏宽)以后的滚动
             scrollPending=false;
            // Scrolling starts once the page reaches visibleTabCount - 2 and keeps the current tab
            // in the second-to-last visible slot: with 360 px tabs and 3 visible, page 2 at offset
            // 0.5 scrolls to 180 + 1 × 360 = 540.
            if(visibleTabCount!=1){
                this.scrollTo((int)(tabWidth*positionOffset)+ (position-(visibleTabCount-2))*tabWidth, 0);
            }
            else{
                // With one visible tab, visibleTabCount - 2 is -1, so this branch scrolls by
                // position alone and puts the current tab at the left edge.
                this.scrollTo((int)(tabWidth*positionOffset)+ position*tabWidth, 0);
            }
        }
        invalidate();
    }

    /**
     * 利用系统的paint在view上展示指示线
     */
    protected void dispatchDraw(Canvas canvas)
    {
        canvas.save();
        // Moves the origin to the underline's left edge at the bottom of the view; save/restore
        // keeps this translation away from the children that super draws afterwards, over the
        // line.
        canvas.translate(indicatorX+indicatorPosition, getHeight()-indicatorHeight);
        //展示指示线
        canvas.drawPath(indicatorPath, paint);
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    /**
     *把布局中定义的，tab，平分宽度
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        int cCount = getChildCount();
        if (cCount == 0)
            return;
		for (int i = 0; i < cCount; i++)
		{
            View view = getChildAt(i);
            // The cast relies on the LinearLayout params that children of this layout get; weight
            // 0 lets the fixed width win over any layout weight.
            LayoutParams lp = (LayoutParams) view
                    .getLayoutParams();
            lp.weight = 0;
            lp.width = getScreenWidth() / visibleTabCount;
            view.setLayoutParams(lp);
        }
		setItemClickEvent();
    }    
    
    //根据ViewPagerIndicator容器的尺寸，来确定指示线的尺寸
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, w = 1080 with 3 visible tabs gives a 360 px underline; the path is rebuilt
        // because its size is baked into it.
        indicatorWidth= w/visibleTabCount;
        updateIndicatorPath();
        indicatorX= 0;
    }
    
    //添加点击事件
	public void setItemClickEvent()
	{
		int cCount = getChildCount();
		for (int i = 0; i < cCount; i++)
		{
			// Each listener captures its own final copy of the index, so tab i selects page i with
			// smooth scrolling; viewPager must be set by then.
			final int j = i;
			View view = getChildAt(i);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					viewPager.setCurrentItem(j,true);
				}
			});
		}
	}

	public void setOnPageChangeListener(PageChangeListener pageChangeListener){
        this.pageChangeListener=pageChangeListener;
	}
	
	//设置tab的list
	public void setTabItemTitles(List<String> datas)
	{
		// A null or empty list keeps the current tabs; otherwise every existing child is removed
		// and one tab is made per title, in order.
		if (datas != null && datas.size() > 0)
		{
            removeAllViews();
            this.tabTitles = datas;
            for(String title : tabTitles){
                addView(createTabView(title));
            }
            setItemClickEvent();
         }
    }   
    
    /**
     * 这个方法添加了滑动监听
     */
    public void setViewPager(final ViewPager viewPager, int pos)
    {
        this.viewPager = viewPager;
        // setOnPageChangeListener keeps a single listener, so this replaces any earlier one on the
        // pager.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()           
        {
            @Override
            public void onPageSelected(int position)
            {
                // 重置颜色
                resetTabTextColors();
                // 设置当前tab的selectedTextColor
                highlightTab(position);
                //回调
                if(pageChangeListener!=null)pageChangeListener.pageChange(position);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels)
            {
               //positionOffset偏移百分比
            	ViewPagerIndicator.this.onPageScrolled(position, positionOffset);
            }
            /**
             * 当前页面状态变化事件
             *  state ==0为静止态 1为拖动 2为自动滑动
             */
            @Override
            public void onPageScrollStateChanged(int state)
            {
                // scrollPending is armed on idle pages up to the tab count - visibleTabCount; for
                // example, 6 tabs with 3 visible covers pages 0 to 3.
                if(state==ViewPager.SCROLL_STATE_IDLE
                        &&viewPager.getCurrentItem()<=getChildCount()-visibleTabCount){
                    scrollPending=true;
                }
            }
        });
        
        // The start tab is highlighted directly because setCurrentItem may not report a selection,
        // for example when pos is already current.
        viewPager.setCurrentItem(pos);
		highlightTab(pos);
    }

    private void updateIndicatorPath(){
        indicatorPath = new Path();
        indicatorPath.moveTo(0, 0);
        indicatorPath.lineTo(indicatorWidth, 0);
        indicatorPath.lineTo(indicatorWidth, this.indicatorHeight);
        indicatorPath.lineTo(0, this.indicatorHeight);
        indicatorPath.close();    
    }
    
    /**
     * 获取屏幕的宽度px
     */
    public int getScreenWidth()
    {
        // Uses the default display's width, so tab widths follow the screen even if this view is
        // narrower.
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
    public void setVisibleTabCount(int visibleTabCount){
        // Only stores the count; existing tab widths and the underline keep their old size until
        // tabs are re-created or the size changes.
        this.visibleTabCount=visibleTabCount;
    }
}
