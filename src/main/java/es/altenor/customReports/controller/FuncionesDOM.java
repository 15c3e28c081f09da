package es.altenor.customReports.controller;

import es.altenor.customReports.ConectorCustomReports;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Agrupa metodos y variables estaticas para funciones comunes en el tratamiento de DOM.
 */
public class FuncionesDOM{

	/**
	 * Abre un fichero, parsea el XML, y devuelve el DOM. Si se
	 * ha generado algun problema, devuelve null.
	 */
	public static Document abrirFicheroXML(String rutaYNombreFicheroXML){

		Document documento = null;
		try
		{
			DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
			// No se resuelven entidades ni DTD externos
			factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factoria.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Entity references stay as reference nodes in the DOM instead of being replaced by
			// their text.
			factoria.setExpandEntityReferences(false);
			DocumentBuilder parser = factoria.newDocumentBuilder();

		 	FileInputStream ficheroInput = new FileInputStream(rutaYNombreFicheroXML);

		 	InputSource fuente = new InputSource(ficheroInput);

		 	documento = parser.parse(fuente);
		}
		catch (Exception e)
		{
			// Any failure, including a missing file, is logged and returns null, so callers must
			// check for null.
			ConectorCustomReports.sendLog(e, e.getMessage());
		}

		return documento;
	}

	/**
	 * Abre un fichero interno (recurso) o externo, parsea el XML, y devuelve el DOM. 
	 * Si se ha generado algun problema, devuelve null.
	 */
	public static Document abrirFicheroXMLInterno(String ficheroXML, boolean isInterno){

		Document documento = null;
		try{
			InputStream inputStream = null;
			if(isInterno){
				// The resource is resolved through the class loader. If it is not found, the
				// stream is null, parsing then fails, and null is returned.
				inputStream = FuncionesFicheros.getInputStreamFromFile(ficheroXML);
			}
			else{
				inputStream = new FileInputStream(ficheroXML);
			}
			ConectorCustomReports.sendLog("Se ha creado inputStream de fichero XML - " + ficheroXML);
			InputSource origenXML = new InputSource(inputStream);
			// Parsing goes through the private overload, which applies the same parser features as
			// the public one.
			documento = abrirFicheroXML(origenXML);
		}
		catch (Exception e){
			ConectorCustomReports.sendLog(e, "Se ha producido un error al abrir el fichero XML interno.");
			ConectorCustomReports.sendLog(e, e.getMessage());
		}

		return documento;
	}
	
	/**
	 * Parsea el XML del origen indicado y devuelve el DOM. Si se
	 * ha generado algun problema, devuelve null.
	 */
	private static Document abrirFicheroXML(InputSource origenXML){

		Document documento = null;
		try
		{
			// Keep these parser features in step with the public abrirFicheroXML.
			DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
			// No se resuelven entidades ni DTD externos
			factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factoria.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factoria.setExpandEntityReferences(false);
			DocumentBuilder parser = factoria.newDocumentBuilder();
			documento = parser.parse(origenXML);
		}
		catch (Exception e)
		{
			ConectorCustomReports.sendLog(e, e.getMessage());
		}
		
		return documento;
	}

}
