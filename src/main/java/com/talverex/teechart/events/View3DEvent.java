package com.talverex.teechart.events;

/** Tells the chart's parts that the chart switched between 2D and 3D. */
public final class View3DEvent {
}
