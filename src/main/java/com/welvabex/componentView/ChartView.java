/*
 * Configures an MPAndroidChart LineChart in one call to show a single smoothed, filled line. Each
 * y value becomes a point at x index 0, 1, 2 and so on, and the x labels are taken from xValue by
 * that same index, so the two lists are expected to line up position by position. Both y axes and
 * the grid are hidden, leaving only the bottom x labels and per-point values.
 */
package com.welvabex.componentView;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.welvabex.toolsClass.TimeTools;

import java.util.ArrayList;

public class ChartView {

    private TimeTools timeTools = new TimeTools();

    public void setChart(LineChart lineChart, ArrayList<String> xValue, ArrayList<Float> yValue) {

        XAxis xAxis = lineChart.getXAxis();//x坐标
        xAxis.setGranularity(1f);   // 设置间隔单位 为 1
        xAxis.setDrawGridLines(false);//不显示网格线
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X轴位置

        lineChart.getDescription().setEnabled(false);

        YAxis axisRight = lineChart.getAxisRight();
        YAxis leftAxis = lineChart.getAxisLeft();
        //不显示左侧y轴
        leftAxis.setEnabled(false);
        //不显示右侧y轴
        axisRight.setEnabled(false);
        //不显示Y轴标签
        axisRight.setTextSize(0f);

        // Maps axis position i to xValue.get(i); with yValue [3.5, 4.0] and xValue ["Mon", "Tue"],
        // the points sit at x=0 and x=1, labelled Mon and Tue.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xValue));
        ArrayList<Entry> entries = new ArrayList<>();
        for(int i=0;i<yValue.size();i++){
            entries.add(new Entry(i,yValue.get(i)));
        }

        // The empty label leaves the legend entry for this single data set without text.
        LineDataSet dataSet = new LineDataSet(entries, ""); // add entries to dataset
        dataSet.setValueTextSize(10f);
        dataSet.setDrawFilled(true);
        dataSet.setDrawCircles(false);
        // Point labels show two decimals, so a value of 12.5 is drawn as 12.50.
        dataSet.setValueFormatter(new DefaultValueFormatter(2));
        dataSet.setFillColor(Color.rgb(251, 174, 32));
        dataSet.setDrawHorizontalHighlightIndicator(false);//禁用水平线
        dataSet.setDrawVerticalHighlightIndicator(true);//启用竖线
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setColor(Color.rgb(234, 172, 48));
        dataSet.setLineWidth(2f);
//        设置无数据时的视图
        lineChart.setNoDataText("暂无数据");

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet); // add the datasets

        LineData data = new LineData(dataSets);
        lineChart.setData(data);
        lineChart.setAutoScaleMinMaxEnabled(false);
        lineChart.setTouchEnabled(false);
        lineChart.setBorderWidth(1f);
        lineChart.setDrawBorders(false);
//        可拖动
        lineChart.setDragEnabled(true);
//        不可缩放
        lineChart.setScaleEnabled(false);
//        启动动画
        lineChart.animateX(0);
    }
}
