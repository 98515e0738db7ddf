/*
 * Holds a stock together with its related products, read from the JSON key prl, and splits those
 * products into two code columns for a two-sided list.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class CoInfoRelates extends Stock{

	@JsonProperty("prl")
	private List<Stock> list;

	public CoInfoRelates(){
		list = new ArrayList<Stock>();
	}

	public void setStock(Stock stock) {
		copyFrom(stock);
	}

	public List<Stock> getList(){
		return list;
	}

	public ArrayList<String> arr0 = new ArrayList<String>();
	public ArrayList<String> arr1 = new ArrayList<String>();
	/**
	 * Rebuilds both columns from scratch. Every related stock gets the given type, then
	 * put-subtype codes go to arr1 and all others to arr0, in list order.
	 */
	public void sort(int type_int){
		arr0.clear();
		arr1.clear();
		if(list == null) return;
		for(Stock data : list){
			data.type = type_int;
			if(data.isItemSubType_P()){
				arr1.add(data.getCode());
			}else{
				arr0.add(data.getCode());
			}
		}

	}


	public String getLeft(int index){
		if(index < 0 || index >= arr0.size())
			return "";
		return arr0.get(index);
	}

	public String getRight(int index){
		if(index < 0 || index >= arr1.size())
			return "";
		return arr1.get(index);
	}

	public Stock getStock() {
		return this;
	}

}
