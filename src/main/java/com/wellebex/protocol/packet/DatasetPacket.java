/*
 * Holds a parsed dataset as the packet body and offers row navigation and error lookup over it.
 * setRawContent parses the raw bytes as UTF-8 through DatasetParser. It keeps holder.getDataset()
 * when at least one dataset comes back, and otherwise installs a new default dataset. getErrorInfo
 * prefers an explicitly set error and falls back to the dataset's error_info column.
 */
package com.wellebex.protocol.packet;

import com.wellebex.dataset.holder.DatasetHolder;
import com.wellebex.data.model.Dataset;
import com.wellebex.data.model.DatasetFactory;
import com.wellebex.core.data.impl.dataset.parser.DatasetParser;
import com.wellebex.net.config.NetConfig;

import java.util.ArrayList;
import java.util.Map;

/**
 * 数据集报文对象类
 */
public class DatasetPacket extends Packet {
	protected Dataset dataset;
	private Map<String, Object> eventAttrs;

	public DatasetPacket() {
		// Request side uses subsystem 0x68 and function 200, starting from a default dataset that
		// subclass setters fill.
		super(0x68, 200);
		dataset = DatasetFactory.getDefaultInstance().getDataset();
	}

	public DatasetPacket(byte[] raw) {
		super(raw);
		// Parses at once, so the dataset is either populated or defaulted before any getter runs;
		// the boolean result is discarded.
		setRawContent(raw);
	}

	/**
	 * 获得原始报文中所保存的 Object（比如数据集对象）
	 * 
	 * @return Object 当前的数据集对象
	 */
	public Object getAnsDataObj() {
		return dataset;
	}

	/**
	 * 设置原始报文。
	 * 解析原始报文并写入内置数据集dataset，解析失败时使用默认数据集。
	 * 
	 * @param raw 原始报文
	 * @return boolean 设置原始报文的成败
	 */
	@Override
	public final boolean setRawContent(byte[] raw) {
		if (raw == null) {
			return false;
		}
		DatasetHolder holder = DatasetParser.parse(raw, "UTF8");
		if (holder != null && holder.getDatasetCount() > 0) {
			dataset = (Dataset) holder.getDataset();
			// With packet logging on, a column = value text of every row is built, and the cursor
			// is then rewound with beforeFirst so callers still iterate from the first row.
			if (NetConfig.getInstance().getLogPacketJug()){
				if(getDataset()!=null){
					final Dataset data = getDataset();
					StringBuffer sb= new StringBuffer();
					
					sb.append("数据条数:"+getRowCount()+ "\r\n"); //$NON-NLS-1$
					ArrayList<String> cTmp = new ArrayList<String>();
					// Dataset columns are 1-based here, while the name and value lists are read
					// below with a 0-based k.
					for(int i=1;i<data.getColumnCount()+1;i++){
						cTmp.add(data.getColumnName(i));
					}
					data.beforeFirst();
					while(data.hasNext()){
						data.next();
						ArrayList<String> row = new ArrayList<String>();
						for(int j=1;j<data.getColumnCount()+1;j++){
							row.add(data.getColumnValue(j));
						}
        				sb.append("*****第" + (data.getIndex()+1) + "行******"+ "\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
        				if(cTmp.size() > 0 && row.size() > 0){
        					for(int k =0;k<data.getColumnCount();k++){
        					sb.append(cTmp.get(k)+" = " + row.get(k)+ "\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
        					}
        				}
					}
					data.beforeFirst();
					sb.append("------------------------"+ "\r\n");
				}
				
			}
			
			return true;
		}
		dataset = DatasetFactory.getDefaultInstance().getDataset();
		return false;
	}

	/**
	 * 获得当前的数据集dataset
	 * 
	 * @return Dataset 当前数据集
	 */
	public Dataset getDataset() {
		return dataset;
	}

	/**
	 * 获得错误信息。
	 * 
	 * @return String 错误信息
	 */
	@Override
	public String getErrorInfo() {
		String error = super.getErrorInfo();
		if (error == null) {
			if (dataset != null) {
				// The dataset is consulted only when no error was set through setErrorInfo.
				error = dataset.getString("error_info"); //$NON-NLS-1$
			} else {
				error = ""; //$NON-NLS-1$
			}
		}
		return error;
	}

	/**
	 * 获取事件属性
	 */
	public Map<String, Object> getEventAttrs() {
		return eventAttrs;
	}

	/**
	 * 返回数据集中总数据记录条数
	 * 
	 * @return int 数据记录条数
	 */
	public int getRowCount() {
		if (dataset == null) {
			return 0;
		}
		return dataset.getRowCount();
	}

	/**
	 * 设置数据集指针到指定的行
	 * 
	 * @param iRow 正常记录下标从0开始(dataset为空时设置无效)
	 */
	public void setIndex(int iRow) {
		if (dataset == null) {
			return;
		}
		dataset.setIndex(iRow);
	}
	
	public final boolean nextRow(){
		// Advances the cursor only if another row exists, so a while (nextRow()) loop visits each
		// remaining row once.
		if(dataset!=null&&dataset.hasNext()){
			dataset.next();
			return true;
		}else{
			return false;
		}
	}
}
