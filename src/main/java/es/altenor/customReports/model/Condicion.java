package es.altenor.customReports.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One rule that checks a value against a minimum and/or maximum and, when it holds, gives a result
 * of a given type.
 */
public class Condicion 
{	
	//Variable donde se guarda el tipo de condicion que se desea evaluar
	private TipoCondicion tipo;
	
	//Variables donde se guardan los valores con los que se deben comparar los valores resultantes
	private String maximo;
	
	//Variables donde se guardan los valores con los que se deben comparar los valores resultantes
	private String minimo;
	
	//Variable donde se guarda el contenido resultante de cumplirse la condicion
	private String resultado;
	
	//Variable donde se guarda el identificador con el tipo de resultado
	private TipoResultadoCondicion tipoResultado;
	
	//Variable que indica el tipo de valor que se almacena en la condicion
	private TipoValorCondicion tipoValor;
	
	//Variable donde se guarda la mascara de fecha para el caso de que el tipo de la condicion sea de tipo fecha
	private String mascaraFecha = null;
	
	//Variable donde se guarda la fecha minima para el caso de que el tipo de la condicion sea de tipo fecha
	private Date fechaMinima = null;
	
	//Variable donde se guarda la fecha maxima para el caso de que el tipo de la condicion sea de tipo fecha
	private Date fechaMaxima = null;
	
	//Variable donde se guarda el numero minimo para el caso de que el tipo de la condicion sea de tipo numero
	private float numeroMinimo;
	
	//Variable donde se guarda el numero maximo para el caso de que el tipo de la condicion sea de tipo numero
	private float numeroMaximo;
	
	public Condicion(TipoCondicion tipoCondicion, TipoValorCondicion tipoValor, String minimo, String maximo, String resultado, TipoResultadoCondicion tipoResultado, String mascaraFecha)
	{
		this.modificarCondicion(tipoCondicion, tipoValor, minimo, maximo, resultado, tipoResultado, mascaraFecha);
	}
	
	/**
	 * Replaces every setting of the condition. The limits are kept as text even when they also
	 * parse as numbers or dates, because text comparison is the fallback.
	 */
	public void modificarCondicion(TipoCondicion tipoCondicion, TipoValorCondicion tipovalor, String minimo, String maximo, String resultado, TipoResultadoCondicion tipoResultado, String mascaraFecha)
	{
		tipo = tipoCondicion;
		this.resultado = resultado;
		this.maximo = maximo;
		this.minimo = minimo;
		this.mascaraFecha = mascaraFecha;
		this.tipoValor = tipovalor;
		
		// A missing value type is treated as text.
		if (tipovalor == null)
		{
			tipovalor = TipoValorCondicion.Cadena;
		}		
		
		// If a given limit is not a number, the condition falls back to comparing the values as
		// text. An empty limit is the one its type does not use (MayorIgual has no maximum,
		// MenorIgual no minimum).
		if (tipovalor == TipoValorCondicion.Numero)
		{
			try 
			{
				if (!"".equals(minimo))
					this.numeroMinimo = Float.valueOf(minimo).floatValue();
				if (!"".equals(maximo))
					this.numeroMaximo = Float.valueOf(maximo).floatValue();				
			} 
			catch (NumberFormatException nfe) 
			{
				this.tipoValor = TipoValorCondicion.Cadena;
			}
		}
		else if (tipovalor == TipoValorCondicion.Fecha && mascaraFecha != null)
		{
			try 
			{
				SimpleDateFormat formato = new SimpleDateFormat(mascaraFecha);
				
				if (!"".equals(minimo))
					this.fechaMinima = formato.parse(minimo);
				if (!"".equals(maximo))
					this.fechaMaxima = formato.parse(maximo);	
				
			} 
			catch (ParseException pe) 
			{
				this.tipoValor = TipoValorCondicion.Cadena;				
			}
		}
		else
		{
			// A date type with no mask also ends up here and is compared as text.
			this.tipoValor = TipoValorCondicion.Cadena;
		}
		
		// A missing result type defaults to image.
		if(tipoResultado != null)
		{
			this.tipoResultado = tipoResultado;
		}
		else
		{
			this.tipoResultado = TipoResultadoCondicion.Imagen;
		}
		
	}
	
	/**
	 * Default always holds and SinResultado never holds, whatever the value. A value that does not
	 * parse as the condition's number or date type gives false rather than an error.
	 */
	public boolean cumpleCondicion(String valorOri)
	{		
		boolean cumple = false;
		
		if (this.tipo == TipoCondicion.Default)
		{	
			cumple = true;
		}
		else if (this.tipo == TipoCondicion.SinResultado)
		{	
			cumple = false;
		}
		else
		{
			if (tipoValor == TipoValorCondicion.Numero)
			{
				try 
				{
					float valorNumerico = Float.parseFloat(valorOri);
					
					switch(tipo)
					{
						// MayorIgual uses only the minimum, MenorIgual only the maximum, and
						// Intervalo uses both, with inclusive bounds.
						case MayorIgual:
							cumple = (valorNumerico >= numeroMinimo);
							break;
						case MenorIgual:
							cumple = (valorNumerico <= numeroMaximo);
							break;
						case Intervalo:
							cumple = (valorNumerico >= numeroMinimo)
										&& (valorNumerico <= numeroMaximo);
							break;
						case Igual:
							// Exact float equality, so "2.50" matches a minimum of "2.5".
							cumple = (valorNumerico == numeroMinimo);							
							break;
						default:
							break;
					}
					
				} 
				catch (NumberFormatException nfe) 
				{				
					cumple = false;	
				}
			}
			else if (tipoValor == TipoValorCondicion.Fecha)
			{
				try 
				{
					SimpleDateFormat formato = new SimpleDateFormat(mascaraFecha);				
					
					Date valorFecha =  formato.parse(valorOri);
					
					switch(tipo)
					{
						case MayorIgual:
							cumple = (valorFecha.compareTo(fechaMinima) >= 0);
							break;
						case MenorIgual:
							cumple = (valorFecha.compareTo(fechaMaxima) <= 0);
							break;
						case Intervalo:
							cumple = (valorFecha.compareTo(fechaMinima) >= 0)
										&& (valorFecha.compareTo(fechaMaxima) <= 0);
							break;
						case Igual:
							cumple = (valorFecha.compareTo(fechaMinima) == 0);							
							break;
						default:
							break;
					}
					
				} 
				catch (ParseException pe) 
				{				
					cumple = false;	
				}
			}
			else
			{
				// Text comparison is lexicographic, so "10" counts as less than "9".
				switch(tipo)
				{
					case MayorIgual:
						cumple = (valorOri.compareTo(minimo) >= 0);
						break;
				
					case MenorIgual:
						cumple = (valorOri.compareTo(maximo) <= 0);
						break;
				
					case Intervalo:
						cumple = (valorOri.compareTo(minimo) >= 0)
								&& (valorOri.compareTo(maximo) <= 0);
						break;
				
					case Igual:
						cumple = (valorOri.compareTo(minimo) == 0);
						break;

					default:
						break;
				}
				
			}
		}
		
		return cumple;
	}	
	
	public String getResultado()
	{	
		return resultado;
	}
	
	public boolean esDefault()
	{	
		return (this.tipo == TipoCondicion.Default);
	}
	
	public TipoCondicion getTipoCondicion()
	{	
		return tipo;
	}
	
	public TipoResultadoCondicion getTipoResultado()
	{	
		return tipoResultado;
	}
	
	public String getMinimo()
	{	
		return minimo;
	}
	
	public String getMaximo()
	{	
		return maximo;
	}
	
	public TipoValorCondicion getTipoValor()
	{	
		return tipoValor;
	}
	
	public String getMascaraFecha()
	{	
		return mascaraFecha;
	}

}
