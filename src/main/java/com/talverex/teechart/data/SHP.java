/*
 * Loads polyline or polygon shapes from a shapefile and its index file into a Map series. loadMap
 * reads both files whole into little-endian buffers, checks their signatures and takes the record
 * count from the index header. For each record it then reads both record headers and hands the
 * shape to loadShape, which builds one Polygon per part through readPoints. Big-endian integers
 * are recovered by splitting the little-endian reading into unsigned bytes with integerBytes and
 * reassembling them in reverse order. ShapeType and pointOffset are instance state that is
 * overwritten for each record and shape.
 */
package com.talverex.teechart.data;

import com.talverex.teechart.styles.Map;
import com.talverex.teechart.styles.Polygon;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

public class SHP
{	
	private static final int SHP_NULL=0;
	private static final int SHP_POINT=1;
	private static final int SHP_POLYLINE=3;
	private static final int SHP_POLYGON=5;
	private static final int SHP_MULTIPOINT=8;
	private static final int SHP_POINTZ=11;
	private static final int SHP_POLYLINEZ=13;
	private static final int SHP_POLYGONZ=15;
	private static final int SHP_MULTIPOINTZ=18;
	private static final int SHP_POINTM=21;
	private static final int SHP_POLYLINEM=23;
	private static final int SHP_POLYGONM=25;
	private static final int SHP_MULTIPOINTM=28;
	private static final int SHP_MULTIPATCH=31;
	
	/**
	 * Type code of the record being read; loadMap sets it just before loadShape checks it.
	 */
	private int ShapeType;

	/**
	 * Cumulative end index of the points already read for the current shape; loadShape resets it
	 * and readPoints advances it.
	 */
	private int pointOffset;

	/**
	 * Upper bound for the random Z given to each shape.
	 */
	private static final int SHPMaxRandom = 1000000;
	private Random rnd = new Random();
	
	private short[] integerBytes(int value)
	{
		// Bytes are stored lowest first, so result[0] is the least significant byte of value.
		byte[] result = new byte[4];
		
		result[0]=(byte)value;
		result[1]=(byte)(value >>> 8);
		result[2]=(byte)(value >>> 16);
		result[3]=(byte)(value >>> 24);
		
		return integerShorts(result,value);
	}
	
	/**
	 * Each byte is returned as its unsigned 0..255 value, so reassembling multi-byte values does
	 * not pick up sign extension. A negative byte is masked to its low eight bits.
	 */
	private short[] integerShorts(byte[] value, int original)
	{
		short[] result=new short[4];
		
		for(short t=0;t<4;t++) 
			if(value[t]>=0)			
				result[t] = value[t];
			else
				result[t] = (short)(value[t] & 0xFF);
		
		return result;
	}
	
	public void loadMap(Map map, String fileName) 
			throws FileNotFoundException, IOException, ClassNotFoundException, Exception
	{
		// Every overload delegates to the six-argument loadMap; only the boolean overload can read
		// from bundled resources.
		loadMap(map, fileName, null, null, null);
	}
	
	public void loadMap(Map map, String fileName, boolean fromResource) 
			throws FileNotFoundException, IOException, ClassNotFoundException, Exception
	{
		loadMap(map, fileName, null, null, null, fromResource);
	}
	
	public void loadMap(Map map, String fileName, String field1) 
			throws FileNotFoundException, IOException, ClassNotFoundException, Exception
	{
		loadMap(map, fileName, null, null, field1);
	}
	
	public void loadMap(Map map, String fileName, String field1, String field2, String labelField) 
			throws FileNotFoundException, IOException, ClassNotFoundException, Exception
	{
		loadMap(map, fileName, field1, field2, labelField, false);		
	}

	/** Reads the whole stream into a byte array. */
	private byte[] byteArrayFromInputStream(InputStream stream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        while (true) {
                // read may fill only part of the buffer, so only bytesRead bytes are copied; -1
                // marks the end of the stream.
                int bytesRead = stream.read(buffer, 0, buffer.length);
                if (bytesRead == -1) {
                        break;
                }
                bos.write(buffer, 0, bytesRead); 
        }
        byte[] array = bos.toByteArray();
        return (array);
	}
	
	protected void loadMap(Map map, 
			String fileName, String field1, String field2,
			String labelField, boolean fromResource) 
					throws FileNotFoundException, IOException, ClassNotFoundException, Exception
	{

        ByteBuffer bb;
        InputStream is;
		
		SHPHeader SHPHead1 = new SHPHeader();
		SHPRecordHeader RecordHead1 = new SHPRecordHeader();
		
		// Used in error messages in both modes; when reading from disk, a missing file yields an
		// empty path and the FileInputStream below throws FileNotFoundException.
		String fileShp = replaceFilePath(fileName,".shp");
		
		if (fromResource)
			is = getClass().getResourceAsStream("/com/talverex/teechart/styles/maps/" + fileName + ".shp");
		else
			is = new BufferedInputStream( new FileInputStream(fileShp) );
		
        bb = ByteBuffer.wrap( byteArrayFromInputStream( is ) );
        // Shapefiles mix byte orders, so little-endian fields are read directly and big-endian
        // ones go through reverse or integerBytes.
        bb.order(ByteOrder.LITTLE_ENDIAN);

        try {
	        ((Buffer)bb).position(0);
			
			readSHPHeader(bb,SHPHead1);
			
			verifySignature(SHPHead1.FileCode,fileShp);
			showHeader(SHPHead1);
	
			String fileShx = replaceFilePath(fileName,".shx");
			
			ByteBuffer bbShx;
			InputStream isShx;
			
			if (fromResource)
				isShx = getClass().getResourceAsStream("/com/talverex/teechart/styles/maps/" + fileName + ".shx");
			else
				isShx = new BufferedInputStream( new FileInputStream(fileShx) );		
				
	        bbShx = ByteBuffer.wrap( byteArrayFromInputStream( isShx ) );
	        bbShx.order(ByteOrder.LITTLE_ENDIAN);
	        
	        try {
		        ((Buffer)bbShx).position(0);
	        	
				// The same header object is reused, so its fields now describe the index file and
				// the record count comes from it.
				readSHPHeader(bbShx,SHPHead1);
				
				verifySignature(SHPHead1.FileCode,fileShx);
		
				// Example: an index file with 3 records is 100 + 3*8 = 124 bytes long, so
				// showHeader returns 3.
				int records=showHeader(SHPHead1);
				
				map.clear();
				map.beginUpdate();
				
				int shapeID;
				boolean oldAuto = true;
				
				// Repainting is switched off while loading, and the previous setting is restored
				// after endUpdate.
				if (map.getChart()!=null)
				{
					oldAuto = map.getChart().getAutoRepaint();
					map.getChart().setAutoRepaint(false);
				}
	
				shapeID = 1;
				
				// The index file and the shape file each hold one record header per shape
				while (shapeID <= records)
				{
					// This read only advances the index buffer by eight bytes; the shape file's
					// record header, read next, overwrites the same fields.
					readRecordHeader(bbShx,RecordHead1);

					readRecordHeader(bb,RecordHead1);	
					
					bb.position();
					
					// The first int of a record's content is its shape type, read little-endian.
					ShapeType = bb.getInt();
					
					loadShape(bb,map,field1,field2,shapeID-1);
					
					shapeID++;
				}
				
				map.endUpdate();
				if (map.getChart()!=null)
					map.getChart().setAutoRepaint(oldAuto);
	        }
			finally
			{
				isShx.close();
			}
        }
		finally
		{			
			is.close();
		}
	}

	private void loadShape(ByteBuffer bb, Map map, 
			String field1, String field2, int shapeID) 
					throws Exception
	{
		Polygon polygon;
		
		double[] boundingbox = new double[4];
		int[] parts = new int[9999];
		
		int numparts;
		int numpoints;
		
		int ordinal;
		int p;
		
		if (!( (ShapeType == SHP_POLYLINE) || (ShapeType == SHP_POLYGON) ))
				throw new Exception("Invalid ShapeType "+ShapeType);
		
		boundingbox[0] = bb.getDouble();
		boundingbox[1] = bb.getDouble();
		boundingbox[2] = bb.getDouble();
		boundingbox[3] = bb.getDouble();
		
		numparts = bb.getInt();
		numpoints = bb.getInt();
		
		if (numparts > 10000)
			throw new Exception("Maximum number of parts exceeded: "+String.valueOf(numparts));
		
		for(p = 0; p<numparts;p++)
			parts[p] = bb.getInt();

		// Drawn once per record, so every polygon built from this record's parts gets the same Z.
		final double zValue = rnd.nextDouble() * SHPMaxRandom;
		pointOffset = 0;
			
		// Part p ends where part p+1 starts, so parts[p] is its end index; the last part ends at
		// numpoints.
		for(p = 1; p<=numparts;p++)
		{
			polygon = new Polygon(map.getShapes(), map.getChart());
			
			if(p==numparts)
				readPoints(bb, polygon, numpoints);
			else
				readPoints(bb, polygon, parts[p]);
			
			ordinal = map.getShapes().add(polygon);
			// Only polygon records produce closed shapes; polyline parts stay open.
			map.getShapes().getPolygon(ordinal).setClosed( ShapeType == SHP_POLYGON );
			map.getShapes().getPolygon(ordinal).setZ( zValue );
			map.getShapes().getPolygon(ordinal).setText( "" );
		}
	}

	private void readPoints(ByteBuffer file, Polygon polygon, int total)
			throws IOException
	{
		int p;
		
		polygon.getPoints().beginUpdate();
		
		// Example: with parts {0,5} and 12 points, the first call reads 5 pairs and sets the
		// offset to 5, and the second reads 12-5 = 7 pairs.
		for(p = 0; p < total - pointOffset; p++) 
			polygon.add( file.getDouble(), file.getDouble() );
		
		pointOffset = total;
		polygon.getPoints().endUpdate();			
	}

	private int showHeader(SHPHeader SHPHead)
	{
		int records;
		int ft;

		short[] val = integerBytes(SHPHead.FileLength);
		// val[0] holds the byte that is most significant in the big-endian file value. The length
		// counts 16-bit words, so doubling gives bytes, and subtracting the 100-byte header leaves
		// the records, each eight bytes in the index file.
		ft = (val[3] + val[2]*256 + val[1]*256*256 + val[0]*256*256*256)*2 - 100;
		records = ft / 8;
		
		return records;
	}
	
	private void verifySignature(int signature, String fileShp)
			throws Exception
	{
		short[] bytes = integerBytes(signature); 

		
		// The bytes come lowest first from the little-endian reading, and the last byte may take
		// either of two values.
		if(!(bytes[0] == 0 && bytes[1] == 0 && bytes[2] == 39 &&
				(bytes[3] == 10 || bytes[3] == 13) )) 
			throw new Exception("Invalid file: "+fileShp);
	}

	/**
	 * Field order matches readSHPHeader: nine ints then eight doubles, which is 36 + 64 = 100
	 * bytes.
	 */
	public class SHPHeader
	{
        public int FileCode;
        public int Unused1;
        public int Unused2;
        public int Unused3;
        public int Unused4;
        public int Unused5;
        public int FileLength;
        public int Version;
        public int ShapeType;

        public double XMin;
        public double YMin;
        public double XMax;
        public double YMax;
        public double ZMin;
        public double ZMax;
        public double MMin;
        public double MMax;
	}
	
	public class SHPRecordHeader
	{
		public int RecordNumber;
		public int RecordLength;
	}

	private void addDouble(SHPHeader SHPHead, int idx, double value)
	{
		// Indexes outside 0..7 set nothing, as do indexes outside 0..8 in addInteger.
		switch(idx)
		{
			case 0 : SHPHead.XMin = value; 
				break;
			case 1 : SHPHead.YMin = value;
				break;
			case 2 : SHPHead.XMax = value;
				break;
			case 3 : SHPHead.YMax = value;
				break;
			case 4 : SHPHead.ZMin = value; 
				break;
			case 5 : SHPHead.ZMax = value;
				break;
			case 6 : SHPHead.MMin = value; 
				break;
			case 7 : SHPHead.MMax = value;
				break;
		}
	}

	private void addInteger(SHPHeader SHPHead, int idx, int value)
	{
		switch(idx)
		{
			case 0 : SHPHead.FileCode = value; 
				break;
			case 1 : SHPHead.Unused1 = value;
				break;
			case 2 : SHPHead.Unused2 = value;
				break;
			case 3 : SHPHead.Unused3 = value;
				break;
			case 4 : SHPHead.Unused4 = value; 
				break;
			case 5 : SHPHead.Unused5 = value;
				break;
			case 6 : SHPHead.FileLength = value; 
				break;
			case 7 : SHPHead.Version = value;
				break;
			case 8 : SHPHead.ShapeType = value;
				break;
		}
	}
	
	private void addInteger(SHPRecordHeader RecordHead, int idx, int value)
	{
		switch(idx)
		{
			case 0 : RecordHead.RecordNumber = value; 
				break;
			case 1 : RecordHead.RecordLength = value;
				break;
		}
	}
	
	private void readSHPHeader(ByteBuffer SHPFile, SHPHeader SHPHead)
	throws IOException
	{
		int t;
		
		for(t=0; t<9; t++)
			addInteger(SHPHead, t, SHPFile.getInt());
		
		for(t=0; t<8; t++)
			addDouble(SHPHead, t, SHPFile.getDouble());
	}
	
	private void readRecordHeader(ByteBuffer SHPFile, SHPRecordHeader RecordHead) 
	throws IOException
	{
		int f;
		for(f=0; f<2; f++)
			addInteger(RecordHead, f, SHPFile.getInt());
		
		// Both record header fields are big-endian in the file, so they are reversed after the
		// little-endian read.
		RecordHead.RecordNumber = reverse(RecordHead.RecordNumber);
		RecordHead.RecordLength = reverse(RecordHead.RecordLength);
	}


	private int reverse(int value)
	{
		int a, b, c, integer;
		// Example: a stored record number 1 reads as 0x01000000; integerBytes gives {0,0,0,1}, so
		// the sum is 1.
		short[] code = integerBytes(value);
		a = code[0]*256*256*256;
		b = code[1]*256*256;
		c = code[2]*256;
		integer = a + b + c + code[3];
	   return integer;
	}

	private String replaceFilePath(String fileName, String ext)
	{
		String r;
		
		File inf = new File(fileName);
		
		inf.exists();
		
		// The extension is replaced starting at the last dot of the file name, so a name like
		// a.b.shp becomes a.b.shx. The result is an empty string when the target file is missing.
		int p = fileName.lastIndexOf(".");
		// A dot before the last path separator belongs to a directory name, so the extension is
		// appended: maps.v1/world becomes maps.v1/world.shx.
		if ( p==-1 || p < Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf(File.separatorChar)) )
			r = fileName + ext;
		else
			r = fileName.substring(0,p)+ext;

		inf = new File(r);
		
		if ( inf.exists() )
			return r;
		else
			return "";		
	}
	
}
