package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

import java.util.ArrayList;

/**
 * Strongly typed collection of Series objects.
 */
public final class SeriesCollection extends ArrayList
{
  public transient IBaseChart chart;

  private boolean applyZOrder = true;

  /**
   * Creates a new SeriesCollection for the specified chart object.
   * @param chart the chart that contains this series collection.
   */
  public SeriesCollection(IBaseChart chart)
  {
    this.chart = chart;
  }

  /**
   * Creates a new SeriesCollection without a reference to a chart.
   */
  public SeriesCollection()
  {
    this(null);
  }

  /**
   * Adds the specified series to this collection.
   * @param s the series to add.
   */
  public final void internalAdd(Series s)
  {
    add(s);
  }

  /**
   * The class must be a Series subtype with an accessible no-argument constructor, or the cast or
   * reflective instantiation fails.
   */
  public final Series add(Class type) throws InstantiationException, IllegalAccessException
  {
    return add((Series) type.newInstance());
  }

  /**
   * Adds the specified series to the chart. Adds the series to this series
   * collection, broadcasts a Add series event, and sets the chart for the
   * specified series to this series collection object.
   * @param s The series to add.
   * @return The series that was added.
   */
  public final Series add(Series s)
  {
    // Duplicates are rejected by identity, so adding a series already in the collection only
    // returns it, with no second event and no chart reassignment.
    if (this.indexOf(s) == -1)
    {
      super.add(s);
      // The ADD event is broadcast before the series is given its chart, so listeners see it
      // already in the list but with its previous chart. Adding with no chart set throws here
      // after the element is stored.
      chart.broadcastEvent(s, SeriesEventStyle.ADD);
      s.setChart(chart);
    }

    return s;
  }

  /**
   * Gets a series for a specified index.
   * @param index The index of the specified series.
   * @return The specified series.
   */
  public final Series getSeries(int index)
  {
    return ((Series) get(index));
  }

  /**
   * Sets a series in the collection for a specified index.
   * @param index The index of a specified series.
   * @param s The series to set.
   */
  public final void setSeries(int index, Series s)
  {
    set(index, s);
  }

  /**
   * Inserts the specified series into this series collection at the specified
   * index.
   * @param index The position where to insert the specified series.
   * @param s The series to insert.
   */
  public final void insert(int index, Series s)
  {
    add(index, s);
  }

  /**
   * Moves the specified series in this series collection to the specified
   * index.
   * @param s The series to move.
   * @param index The position where to move the specified series.
   */
  public final void moveTo(Series s, int index)
  {
    int i;

    i = indexOf(s);

    if (i != index)
    {
      get(index);
      // Inserting first shifts later elements by one, so the old position is bumped when it was
      // past the target; for example moving index 3 to 1 inserts at 1 and then removes index 4.
      insert((i != -1 && i < index) ? index + 1 : index, s);

      if (i > index)
        i++;

      // A series not yet in the collection (-1) is simply inserted, with nothing removed.
      if (i != -1)
        remove(i);

      s.repaint();
    }
  }

  /**
   * Gets the index for the specified series.
   * @param s The series to find.
   * @return The index at which this series is found. If not found, -1.
   */
  public final int indexOf(Series s)
  {
    for (int t = 0; t < size(); t++)
    {
      // Matching is by reference, not equals, so distinct series that compare equal are never
      // confused.
      if (this.getSeries(t) == s)
      {
        return t;
      }
    }

    return -1;
  }

  /**
   * Gets the series with the specified title.
   * @param title The title text of the series to find.
   * @return The found series with the specified title.
   */
  public final Series withTitle(String title)
  {
    Series s;

    for (int t = 0; t < size(); t++)
    {
      s = getSeries(t);
      // Comparison uses the series toString, is case sensitive, and returns the first match; a
      // null title yields null rather than throwing.
      if (s.toString().equals(title))
        return s;
    }

    return null;
  }

  /**
   * Removes the specified series from this series collection.
   * @param s The series to be removed.
   */
  public final void remove(Series s)
  {
    int i = indexOf(s);

    if (i >= 0)
    {
      // REMOVE is broadcast while the series is still present, before the removal and repaint.
      chart.broadcastEvent(s, SeriesEventStyle.REMOVE);
      remove(i);
      chart.invalidate();
    }

  }

  /**
   * Removes all the series from this series collection.
   */
  public final void removeAllSeries()
  {
    while (size() > 0)
    {
      // Uses the index removal, which bypasses the REMOVE event and the repaint of remove(Series).
      remove(0);
    }
  }

  /**
   * Swaps the series at the specified i and j indexes.
   * @param i index to swap
   * @param j index to swap
   */
  public final void exchange(int i, int j)
  {
    Series s;

    s = getSeries(i);
    setSeries(i, getSeries(j));
    setSeries(j, s);

    chart.broadcastEvent(null, SeriesEventStyle.SWAP);

    chart.invalidate();
  }

  /**
   * Clears this series collection. Indicates whether the removed series
   * should also be disposed.
   * @param clearProviders whether the removed series should also be disposed.
   */
  public final void clear(boolean clearProviders)
  {
    // Each series is removed before onDisposing, so its disposal code no longer finds it in this
    // collection.
    while (size() > 0)
    {
      Series s = getSeries(0);
      remove(0);
      s.onDisposing();

      if (clearProviders)
      {
        s.dispose();
      }
    }

    super.clear();

    chart.invalidate();

    // Listeners get one REMOVEALL event after the repaint rather than a REMOVE per series.
    chart.broadcastEvent(null, SeriesEventStyle.REMOVEALL);
  }

  /**
   * Clears this series collection.
   */
  public final void clear()
  {
    clear(true);
  }

  /**
   * @return The chart object for this series collection.
   */
  public final IBaseChart getChart()
  {
    return chart;
  }

  /**
   * Indicates whether the first active series in the collection uses an axis.
   * @return Whether the first active series in the collection uses an axis.
   */
  public final boolean activeUseAxis()
  {
    Series s;

    for (int t = 0; t < size(); t++)
    {
      s = getSeries(t);
      if (s.getActive())
        return s.getUseAxis();
    }

    // An empty collection, or one with no active series, counts as using an axis.
    return true;
  }

  /**
   * @return Whether the positions of the visible series are swapped after each
   *         series is drawn,
   * thereby implementing a Z order to Series. Applies only to multi-depth
   *         series such as 2D areas or bars.
   */
  public final boolean getApplyZOrder()
  {
    return applyZOrder;
  }

  /**
   * Applies Z order to series.
   * @param theValue The value to set to apply to the Z order of the series.
   */
  public final void setApplyZOrder(boolean theValue)
  {
    applyZOrder = theValue;
    // A collection created without a chart may change this setting without a repaint.
    if (chart != null)
      chart.invalidate();
  }

  /**
   * Fill all data points of all series in the series collection with default
   * sample values.
   */
  public final void fillSampleValues()
  {
    for (int t = 0; t < size(); t++)
    {
      getSeries(t).fillSampleValues();
    }
  }

  /**
   * Fill the number of data points of all of the series in the series
   * collection with default sample values.
   * @param number The number of data points to add.
   */
  public final void fillSampleValues(int number)
  {
    for (int t = 0; t < size(); t++)
    {
      getSeries(t).fillSampleValues(number);
    }
  }

  public final void setChart(IBaseChart c)
  {
    chart = c;

    for (int t = 0; t < size(); t++)
    {
      // Every series held is re-pointed to the new chart, which may be null.
      getSeries(t).setChart(chart);
    }
  }

}
