/*
 * Parses a real-time quote packet: a PacketHeader, a record count at offset 16, and from offset 20
 * a sequence of QuotePacket records. Each record's size comes from its own getLength. Public
 * construction runs through a chain of private overloads that all end in the short-parameter
 * constructor. find then looks up a parsed record by security code.
 */
package com.wellebex.quote.realtime;

import com.wellebex.quote.Packet;
import com.wellebex.quote.PacketHeader;
import com.wellebex.quote.SecurityCode;
import com.wellebex.util.bytes.ByteArrayDecoder;

import java.util.ArrayList;

public final class RealTimeDataList extends Packet {
	private short size; 							//0x10 2 记录数 Short
	private ArrayList<QuotePacket> realTimeData; 	//0x14 实时行情数据列表
	

	public RealTimeDataList(byte[] stream) throws Exception
	{
		this(stream, (byte)0);
	}

	public final ArrayList<QuotePacket> getRealTimeData()
	{
		return realTimeData;
	}

	public final short getSize()
	{
		return size;
	}

	/**
	 * 私有构造函数
	 * @throws Exception
	 */
	private RealTimeDataList(byte[] stream, byte var) throws Exception
	{
		// The byte, char and short overloads differ only in their unused marker parameter, and
		// each forwards to the next.
		this(stream, '\0');
	}

	/**
	 * 私有构造函数
	 * @throws Exception
	 */
	private RealTimeDataList(byte[] stream, char var) throws Exception
	{
		this(stream, (short)0);
	}

	/**
	 * 私有构造函数
	 * @throws Exception
	 */
	private RealTimeDataList( byte[] stream, short var) throws Exception
	{
		dataHead = new PacketHeader(stream, (byte)0);
		int offset = 16;
		size = ByteArrayDecoder.readShortLittleEndian(stream, offset);
		// Records start at 0x14, 4 bytes after the start of the count field.
		offset += 4;
		// A count of 0 yields an empty list. Negative counts are possible because the value is a
		// signed short, and they are rejected.
		if (size < 0)
		{
			throw new Exception("Can't Constructs RealTimeDataList Object");
		}
		realTimeData = new ArrayList<>(size);
		QuotePacket data;
		for (int i = 0; i < size; i++)
		{
			data = new QuotePacket(stream, offset);
			// Records may differ in size, so each one's getLength sets where the next begins.
			offset+=data.getLength();
			realTimeData.add(data);
		}
	
	}

	/**
	 * 获取指定证券代码的对象
	 */
	public final QuotePacket find(SecurityCode info)
	{
		if (info == null)
		{
			return null;
		}

		QuotePacket data = null;
		if (realTimeData != null && realTimeData.size() > 0)
		{
			// Linear scan that returns the first record whose code matches by isSameCode. Returns
			// null when info is null, the list is empty or nothing matches.
			for (int i = 0; i < realTimeData.size(); i++)
			{
				data = realTimeData.get(i);
				if (info.isSameCode(data.getCodeInfo()))
				{
					return data;
				}
			}
		}

		return null;
	}
	
	
}
