/*
 * Packs files and whole directory trees into a single zip archive. The public compressFiles
 * overloads walk each input with aniadirArchivo, which collects two parallel lists: the source
 * path of every regular file and its entry name inside the archive. Both lists then go to the
 * private compressFiles, which writes the archive. Failures while writing or closing surface as
 * JZipException carrying the underlying message.
 */
package es.altenor.customReports.controller.jzip;

import es.altenor.customReports.controller.FuncionesFicheros;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FilenameUtils;

public class JZip {
	
	/**
	 * Returns false without creating anything when there are no sources. Otherwise it replaces any
	 * existing archive and copies each file in 4048-byte chunks. Sources that no longer exist, or
	 * whose base name is @{logo}, are skipped, so the result can be true for an archive with no
	 * entries.
	 */
	private static boolean compressFiles(String fileNameZip, Vector<String> filesSrc,Vector<String> filesName) throws JZipException 
	{
		
		FileInputStream fis = null;
		FileOutputStream fos = null;
		ZipOutputStream zos = null;
		
			// no hay archivos a comprimir
		if (filesSrc == null || filesSrc.size()==0)
			return false;
		
		// Entry names must line up with the sources index by index; if they do not, the source
		// paths themselves become the entry names.
		if (filesName == null || filesName.size()!=filesSrc.size())
			filesName=filesSrc;
		
		try
		{
			byte[] buffer = new byte[4048];
			
			if (FuncionesFicheros.existeFile(fileNameZip))
				FuncionesFicheros.eliminaFile(fileNameZip);
				
			fos = new FileOutputStream(fileNameZip);
			zos = new ZipOutputStream(fos);								

			for (int inx = 0; inx < filesSrc.size(); inx++)
			{
				if (FuncionesFicheros.existeFile(filesSrc.elementAt(inx)))
				{
					if (!FilenameUtils.getBaseName(filesSrc.elementAt(inx)).equals("@{logo}"))
					{
						fis = new FileInputStream(filesSrc.elementAt(inx));
						ZipEntry ze = new ZipEntry(filesName.elementAt(inx));
						zos.putNextEntry(ze);
						int lenToWrite;
						while ((lenToWrite = fis.read(buffer)) != -1) 
						{
							zos.write(buffer, 0, lenToWrite);
						}				
						fis.close();
						fis=null;
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new JZipException("Error comprimiendo "+e.getMessage());
		}
		finally
		{
			try
			{
				if (fis!=null)
					fis.close();
				if (zos!=null)
				{
					zos.closeEntry();
					zos.close();
				}
			}
			catch (Exception e)
			{
				throw new JZipException("Error comprimiendo "+e.getMessage());
			}			
		}
		return true;
	}
	
	
	public static boolean compressFiles(String nombreZipFile, String[] ficherosComprimir) throws JZipException 
	{
			// en el vector se almacenan los nombres
			// de los archivos a comprimir
		Vector<String> filesSrc = new Vector<String>();
		Vector<String> filesName = new Vector<String>();
		
		// A top-level file gets an empty parent path, so it is stored under its bare name.
		for (int n=0; n<ficherosComprimir.length; n++)
			aniadirArchivo(ficherosComprimir[n], "", filesSrc, filesName);
			
		return compressFiles(nombreZipFile,  filesSrc, filesName);
	}
	public static boolean compressFiles(String nombreZipFile, ArrayList<String> ficherosComprimir) throws JZipException 
	{
			// en el vector se almacenan los nombres
			// de los archivos a comprimir
		Vector<String> filesSrc = new Vector<String>();
		Vector<String> filesName = new Vector<String>();
		
		for (int n=0; n<ficherosComprimir.size(); n++)
			aniadirArchivo(ficherosComprimir.get(n), "", filesSrc, filesName);
			
		return compressFiles(nombreZipFile,  filesSrc, filesName);
	}
	
	
	
	/**
	 * Recurses into directories so that each entry keeps its path below the chosen folder. For
	 * example, compressing a folder rep that holds img/b.png puts rep, a separator, img and
	 * another separator before the file name. The prefix is built with File.separator rather than
	 * a fixed slash.
	 */
	private static void aniadirArchivo(String nombreYRutaFile, String pathPadre, Vector<String> filesSrc,Vector<String> filesName)
	{
		File f = new File(nombreYRutaFile);
		if(f.isDirectory())
		{
			String[] subFicheros = f.list();
			for(int m=0; m<subFicheros.length; m++)
			{
				String path=pathPadre+f.getName()+File.separator;
				aniadirArchivo(f.getAbsolutePath() +File.separator+ subFicheros[m], path, filesSrc, filesName);
			}
		}
		else
		{
			filesSrc.addElement(nombreYRutaFile);
			filesName.addElement(pathPadre+FuncionesFicheros.obtenerNombreFicheroConExtension(nombreYRutaFile));
		}
	}
	
	

}
