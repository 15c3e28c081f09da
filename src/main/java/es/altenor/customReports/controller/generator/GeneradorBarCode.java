/*
 * Renders a code as a barcode and writes it as a one-bit PNG at 150 dpi to the given path,
 * returning the text to print beside it. generarBarCode picks a barcode4j bean from the type
 * string and applies the same settings to every type: no quiet zone, no human-readable text, and a
 * module width of 2/150 inch (about 0.339 mm), which is exactly two pixels at this resolution. It
 * then draws onto a BitmapCanvasProvider bound to the file stream and finishes the canvas before
 * the stream is closed. Only pdf417 uses the target size: the width sets its column count, and the
 * height is checked against the drawn image afterwards.
 */
package es.altenor.customReports.controller.generator;

import es.altenor.customReports.controller.FuncionesImpresion;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.krysalis.barcode4j.ChecksumMode;
import org.krysalis.barcode4j.HumanReadablePlacement;
import org.krysalis.barcode4j.impl.codabar.CodabarBean;
import org.krysalis.barcode4j.impl.code128.Code128Bean;
import org.krysalis.barcode4j.impl.code128.EAN128Bean;
import org.krysalis.barcode4j.impl.code128.EAN128LogicImpl;
import org.krysalis.barcode4j.impl.code39.Code39Bean;
import org.krysalis.barcode4j.impl.datamatrix.DataMatrixBean;
import org.krysalis.barcode4j.impl.fourstate.RoyalMailCBCBean;
import org.krysalis.barcode4j.impl.int2of5.Interleaved2Of5Bean;
import org.krysalis.barcode4j.impl.pdf417.PDF417Bean;
import org.krysalis.barcode4j.impl.postnet.POSTNETBean;
import org.krysalis.barcode4j.impl.upcean.EAN13Bean;
import org.krysalis.barcode4j.impl.upcean.EAN8Bean;
import org.krysalis.barcode4j.impl.upcean.UPCABean;
import org.krysalis.barcode4j.impl.upcean.UPCEBean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;
import org.krysalis.barcode4j.tools.UnitConv;

public class GeneradorBarCode {


    
    public static String generarBarCode(String ficheroImagenSalida,
    									String codigo,
    									String tipoBarCode,
    									String familaFuente,    									
    									int tamanioFuente,
    									float ancho_cm,
    									float alto_cm) throws Exception {
    
    	final int MIN_WIDTH = 86;
    	final int BAR_STEP = 28;
    	final int dpi = 150;
    	// The readable text returned is the input unchanged for every type except ean128, which
    	// replaces it with the formatted message.
    	String codigoLegible=codigo;

        //Set up the canvas provider for monochrome PNG output 
         File outputFile = new File(ficheroImagenSalida);
        
         OutputStream out = new FileOutputStream(outputFile);
        


        // Arguments in order: the file stream, PNG MIME type, resolution, one-bit black-and-white
        // image, no antialiasing, no rotation.
        BitmapCanvasProvider canvas = new BitmapCanvasProvider(
            out, "image/png", dpi, BufferedImage.TYPE_BYTE_BINARY, false, 0);
         try {

        

        // A type not listed here leaves o null, so the calls below throw; the catch then closes and
        // deletes the output file.
        Object o = null;
         if (tipoBarCode.equals("codabar"))
        {
            o = new CodabarBean();
        }
         else if (tipoBarCode.equals("code39"))
         {
             o = new Code39Bean();
         }
         else if (tipoBarCode.equals("postnet"))
         {
             o = new POSTNETBean();
         }
         else if (tipoBarCode.equals("intl20f5"))
         {
             o = new Interleaved2Of5Bean();
         }
        else if (tipoBarCode.equals("royal-mail-cbd"))
        {
            o = new RoyalMailCBCBean();
        }
        else  if (tipoBarCode.equals("ean-13"))
        {
            o = new EAN13Bean();
        }
        else  if (tipoBarCode.equals("datamatrix"))
        {
            o = new DataMatrixBean();
        }
        else  if (tipoBarCode.equals("code128"))
        {
            o = new Code128Bean();
            
        }
        else  if (tipoBarCode.equals("ean128"))
        {
        	o = new EAN128Bean();
        	// This logic object is used only to build the readable text; the barcode itself is
        	// still drawn from the raw codigo further down.
        	EAN128LogicImpl log = new EAN128LogicImpl(ChecksumMode.CP_AUTO, "");
        	log.addAIs(codigo);
        	codigoLegible=log.getHumanReadableMsg();
        }
        else  if (tipoBarCode.equals("pdf417"))
        {
            o = new PDF417Bean();
            // Columns that fit the width: pixels minus MIN_WIDTH, divided by BAR_STEP, plus one,
            // with integer division. Example: 226 px gives (226-86)/28+1 = 6. The result
            // is kept between 1 and 30.
            int cols = (FuncionesImpresion.convertirCentimetrosAPixels(ancho_cm)-MIN_WIDTH)/BAR_STEP + 1;
            if (cols>30)
            	cols=30;
            if (cols<1)
            	cols=1;
            ((PDF417Bean)o).setColumns(cols);
            ((PDF417Bean)o).setRowHeight(0.4);
        }
        else  if (tipoBarCode.equals("upc-a"))
        {
            o = new UPCABean();
        }
        else  if (tipoBarCode.equals("upc-e"))
        {
            o = new UPCEBean();
        }
        else  if (tipoBarCode.equals("ean-8"))
        {
            o = new EAN8Bean();
        }

        ((org.krysalis.barcode4j.impl.AbstractBarcodeBean)o).doQuietZone(false);
        ((org.krysalis.barcode4j.impl.AbstractBarcodeBean)o).setMsgPosition(HumanReadablePlacement.HRP_NONE);
        ((org.krysalis.barcode4j.impl.AbstractBarcodeBean)o).setModuleWidth(UnitConv.in2mm(2.0f/(float)dpi));        
        ((org.krysalis.barcode4j.impl.AbstractBarcodeBean)o).generateBarcode(canvas, codigo);
      
        ((org.krysalis.barcode4j.impl.AbstractBarcodeBean)o).getPattern();

        
        //Signal end of generation
        canvas.finish();
         } catch (Exception e) {
             // On any failure the partly written PNG is closed and its file deleted before the
             // original exception propagates.
             out.close();
             outputFile.delete();
             throw e;
         }
        // Reached only after canvas.finish(), so the encoded image has been written to the stream
        // before it is closed.
        out.close();
        
        
        
        if (tipoBarCode.equals("pdf417"))
        {
        	// The drawn image height, converted by pixelesAMilimetros, is compared with
        	// alto_cm*10, the allowed height in millimetres. This check runs after the file is
        	// written and closed, so the PNG stays on disk when the exception is thrown.
        	double alto_pixels=FuncionesImpresion.pixelesAMilimetros(canvas.getBufferedImage().getHeight());

        	if (alto_pixels > alto_cm*10.0f)		
        		throw new Exception("El codigo de barras no cabe en el espacio establecido");
        }
        return codigoLegible;

    }


}
