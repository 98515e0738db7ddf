/*
 * Maps a message root holding two inline lists, IPO entries and quantity rows, linked by a shared
 * id; either list is null when absent from the XML. getEIPO picks the entries whose eipo is "Y".
 * getIPOQty collects the quantity rows matching one IPO's id. The title, quantity and amount
 * helpers each call getIPOQty again and read that filtered list by position, so their indexes line
 * up.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(required=false, value=DefaultType.FIELD)
@Root(name="message", strict=false)
public class ipo_master_enq_response extends XMLApiResponseMessage implements Serializable {

	@ElementList(inline=true, required=false)
    public List<ipo_master_enq_response_ipo> ipo;
	@ElementList(inline=true, required=false)
    public List<ipo_master_enq_response_ipo_qty> ipo_qty;
	
	@Override
	public void validate() {
		if (this.ipo != null) {
			new StringBuilder("XMLApiResponseMessage ipo ").append(getClass().toString()).append(" : ")
					.append(this.ipo.size());
		}
		if (this.ipo_qty != null) {
			new StringBuilder("XMLApiResponseMessage ipo_qty ").append(getClass().toString()).append(" : ")
					.append(this.ipo_qty.size());
		}
	}
	
	public ArrayList<ipo_master_enq_response_ipo> getEIPO(){
		ipo_master_enq_response_ipo item;
		ArrayList<ipo_master_enq_response_ipo> eIPOs = new ArrayList<ipo_master_enq_response_ipo>();
		// A null ipo list throws inside this try and is swallowed, so the caller gets an empty
		// list instead of an exception.
		try {
			Iterator<ipo_master_enq_response_ipo> itr = ipo.iterator();
			while(itr.hasNext()){
				item = itr.next();
				// Calling equals on the literal means a null eipo just fails to match instead of
				// throwing.
				if("Y".equals(item.eipo)){
					eIPOs.add(item);
				}
			}
		} catch (Exception e) {
		}
		return eIPOs;
	}
	
	public ArrayList<ipo_master_enq_response_ipo_qty> getIPOQty(ipo_master_enq_response_ipo item){
		ipo_master_enq_response_ipo_qty qtyItem;
		// item must not be null, because its id is read outside the try.
		String id = item.id;
		ArrayList<ipo_master_enq_response_ipo_qty> qtyItems = new ArrayList<ipo_master_enq_response_ipo_qty>();
		// A null ipo_qty list, or a row with a null id, throws here; the trace is printed and any
		// rows matched before the failure are still returned.
		try {
			Iterator<ipo_master_enq_response_ipo_qty> itr = ipo_qty.iterator();
			while(itr.hasNext()){
				qtyItem = itr.next();
				if(qtyItem.id.equals(id)){
					qtyItems.add(qtyItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return qtyItems;
	}
	
	public String[] getIPOQtyTitleArray(ipo_master_enq_response_ipo item) {
		ipo_master_enq_response_ipo_qty qtyItem;
		ArrayList<ipo_master_enq_response_ipo_qty> qtyItems = getIPOQty(item);
		// Titles follow getIPOQty's order, so title i corresponds to index i in getIPOQtyValueAt
		// and getIPOAmountValueAt.
		String[] result = new String[qtyItems.size()];
		for (int i = 0; i < qtyItems.size(); i++) {
			qtyItem = qtyItems.get(i);
			result[i] = CommonUtils.formatThreeDecimals(qtyItem.qty);
		}
		
		return result;
	}
	
	public String getIPOQtyValueAt(ipo_master_enq_response_ipo item, int index) {
		ipo_master_enq_response_ipo_qty qtyItem;
		ArrayList<ipo_master_enq_response_ipo_qty> qtyItems = getIPOQty(item);
		// An index outside the matched rows throws IndexOutOfBoundsException to the caller,
		// because no try guards this lookup.
		qtyItem = qtyItems.get(index);
		return qtyItem.qty;
	}
	
	public String getIPOAmountValueAt(ipo_master_enq_response_ipo item, int index) {
		ipo_master_enq_response_ipo_qty qtyItem;
		ArrayList<ipo_master_enq_response_ipo_qty> qtyItems = getIPOQty(item);
		qtyItem = qtyItems.get(index);
		return qtyItem.amount;
	}
	
}
