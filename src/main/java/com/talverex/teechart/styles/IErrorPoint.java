package com.talverex.teechart.styles;

/** The pixel position and error bar sizes of the point being drawn. */
final class IErrorPoint {
	int XPos;
	int YPos;
	int ZPos;
	int ValueIndex;
	int ErrorHorizSize;
	int ErrorVertSize;
}
