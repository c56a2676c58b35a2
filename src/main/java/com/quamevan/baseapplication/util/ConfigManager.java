package com.quamevan.baseapplication.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.quamevan.baseapplication.R;
import com.quamevan.baseapplication.model.AppConfig;
import com.quamevan.baseapplication.model.Emissora;
import com.quamevan.baseapplication.xml.ConfigXmlParser;

import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Classe utilizada para ler e escrever itens das configurações locais
 */
public class ConfigManager {

	/**
	 * Reads and writes the app settings stored in default SharedPreferences.
	 */
	private static final String LOG_TAG = "ConfigManager";

	
	public static final String NO_AR_URL_KEY = "url_noar";
	public static final String STREAM_URL_KEY = "url_stream_hls";	
	public static final String AUTOMATIC_PLAY_KEY = "preference_automatic_play";
	public static final String DEFAULT_LOCAL_KEY = "preference_local";
	public static final String SELECTED_LOCAL_KEY = "selected_local";	
	public static final String RADIO_KEY = "radio";
	public static final String URL_REGIONS_KEY = "url_regions_key";
	public static final String LOCAL_ID_KEY = "emissora_id";
	public static final String LOCAL_FRIENDLY_KEY = "emissora_friendly";

    /**
     * Per-region values are stored under the region name followed by the key, for example
     * "<region>url_stream_hls".
     */
    public static final String CONFIG_LOADED_KEY = "config_loaded";
    public static final String UPDATE_CONFIG_INTERVAL_KEY = "updateConfigInterval";


	private Context context;

    public ConfigManager( Context context ) {
		this.context = context;
	}

	/**
	 * Retorna o valor da configuração de acordo com local selecionado.
	 * Método equivalente à chamada <b>getConfigValueForKey(key, null)</b>
	 * @param key a chave a ser lida
	 * @return o valor da configuração ou nulo se não houver ou não tenha sido encontrado um local selecionado
	 */
	public String getConfigValueForKey( String key ) {
		return getConfigValueForKey(key, null);
	}

	/**
	 * Retorna o valor da configuração de acordo com o local selecionado.
	 * @param key a chave a ser lida
	 * @param defaultValue o valor default a ser retornado se nenhum for encontrado na configuração
	 * @return o valor de configuração da chave para o local selecionado ou o defaultValue se não houver ou não tenha sido encontrado um local selecionado
	 */
	public String getConfigValueForKey( String key, String defaultValue ) {
		if (context == null)
			return defaultValue;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
	    String value = defaultValue;

		String localKey = preferences.getString(DEFAULT_LOCAL_KEY, null);

	    if (localKey != null)
	    {
	    	/**
			 * Verifica se a emissora atual é a de Joinville. Caso seja, redireciona para a de Floripa.
			 */	    	
	    	if (localKey.equals(context.getString(R.string.joinville))) {
	    		// Joinville has no settings of its own and reads the Floripa entries.
	    		value = preferences.getString(context.getString(R.string.floripa) + key, value);
	    	} else {
	    		// With no selected region, defaultValue is returned.
	    		value = preferences.getString(localKey + key, value);
	    	}
	    }
	    
	    return value;
	}

	/**
	 * Retorna o valor inteiro da configuração de acordo com local selecionado.
	 * @param key a chave a ser lida
	 * @return o valor da configuração ou -1 se não houver ou não tenha sido encontrado um local selecionado
	 */
	public int getIntConfigValueForKey( String key ) {
		if (context == null)
			return -1;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		String localKey = preferences.getString(DEFAULT_LOCAL_KEY, null);

		// Like the String lookup, Joinville reads the Floripa entries; there is no default value,
		// and a stored value that is not numeric throws NumberFormatException.
		if (localKey != null && key != null)
		{
			String value = preferences.getString(settingsLocal(localKey) + key, null);
			if (value != null)
				return Integer.parseInt(value);
		}

		return -1;
	}

	/**
	 * The local whose settings are read: Joinville has none of its own and reads Floripa's.
	 */
	private String settingsLocal( String local ) {
		return context.getString(R.string.joinville).equals(local) ? context.getString(R.string.floripa) : local;
	}

	/**
	 * Retorna o valor booleano da configuração.
	 * Método equivalente à chamada <b>getBooleanConfigValueForKey(key, false)</b>
	 * @param key a chave a ser lida
	 * @return o valor da configuração ou "false" se não houver
	 */
	public boolean getBooleanConfigValueForKey( String key ) {
		return getBooleanConfigValueForKey(key, false);
	}

	/**
	 * Retorna o valor booleano da configuração.
	 * @param key a chave a ser lida
	 * @param defaultValue o valor default a ser retornado se nenhum for encontrado na configuração
	 * @return o valor da configuração ou o defaultValue se não houver
	 */
	public boolean getBooleanConfigValueForKey( String key, Boolean defaultValue ) {
		// Because defaultValue is an unboxed Boolean, passing null throws a NullPointerException.
		if (context == null)
			return defaultValue;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// The key is read globally, without the region prefix.
		return preferences.getBoolean(key, defaultValue);
	}


	/**
	 * Escreve o valor booleano de configuração.
	 * @param key a chave a ser escrita
	 * @param value o valor a ser escrito
	 */
	public void setBooleanConfigValueForKey( String key, boolean value ) {
		if (context == null)
			return;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean(key, value);

		editor.commit();
	}

	public int getRadio() {
		if (context == null) {
			return -1;
		}
		// -1 means no radio is set; callers compare it with the Consts.RADIO_* values.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(RADIO_KEY,	-1);
	}

	public void setRadio(int radio) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(RADIO_KEY, radio);
		editor.commit();
	}

	public String getLocalName() {
		if(context == null)
			return null;

		return PreferenceManager.getDefaultSharedPreferences(context).getString(ConfigManager.DEFAULT_LOCAL_KEY, null);
	}

	public void setLocalName( String localName ) {
		if(context == null)
			return;

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(ConfigManager.DEFAULT_LOCAL_KEY, localName);
		// Writing both keys makes the new region override any earlier choice made in the emissora
		// screen.
		editor.putString(ConfigManager.SELECTED_LOCAL_KEY, localName);
		editor.commit();		
	}

	/**
	 * Retorna a emissora com base no estado atual e nos valores salvos em configuração
	 * @return a emissora
	 */
	public Emissora getEmissora() {
		// Has no null-context guard, unlike the other methods.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

	    /**
	     * Caso escolha uma emissora na tela de emissoras,
	     * a chave dela é salva na key SELECTED_LOCAL_KEY.
	     * <p>
	     * Caso contrário o nome da emissora deve ser
	     * retornado pela key DEFAULT_LOCAL_KEY
	     */
	    String defaultLocalKey = preferences.getString(ConfigManager.SELECTED_LOCAL_KEY, null);

	    if (defaultLocalKey == null) {
	    	defaultLocalKey = preferences.getString(ConfigManager.DEFAULT_LOCAL_KEY, null);
	    }

	    // If neither key is stored, the lookup uses the string "null" as the prefix and returns
	    // null URLs. Joinville, with no settings of its own unless saved for it, reads Floripa's.
	    String configLocalKey = settingsLocal(defaultLocalKey);
	    String streamUrl = preferences.getString(defaultLocalKey + ConfigManager.STREAM_URL_KEY, preferences.getString(configLocalKey + ConfigManager.STREAM_URL_KEY, null));
	    String noArUrl = preferences.getString(defaultLocalKey + ConfigManager.NO_AR_URL_KEY, preferences.getString(configLocalKey + ConfigManager.NO_AR_URL_KEY, null));
		String localFriendly = preferences.getString(ConfigManager.LOCAL_FRIENDLY_KEY, null);
		int localId = preferences.getInt(ConfigManager.LOCAL_ID_KEY, 0);

		Emissora emissora =  new Emissora();
		emissora.setId(localId);
		emissora.setFriendlyName(localFriendly);
		emissora.setName(defaultLocalKey);
		emissora.setUrlStreamingHls(streamUrl);
		emissora.setNoArUrl(noArUrl);

		return emissora;
	}

	/**
	 * Atualiza os dados de emissora nas Shared Preferences
	 * @param emissora a emissora a ser salva
	 */
	public void setEmissora(Emissora emissora) {
		if(context == null)
			return;

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

		editor.putString(ConfigManager.LOCAL_FRIENDLY_KEY, emissora.getFriendlyName());
		editor.putString(ConfigManager.SELECTED_LOCAL_KEY, emissora.getName());
		// The stream URL is stored under the region prefix, so getEmissora can read it back; the
		// no-ar URL is not written here.
		editor.putString(emissora.getName() + ConfigManager.STREAM_URL_KEY, emissora.getUrlStreamingHls());
		editor.putInt(ConfigManager.LOCAL_ID_KEY, emissora.getId());

		editor.commit();
	}

	/**
	 * Retorna o valor da preferencia que define se a transmissão deve iniciar automaticamente
	 * @return o valor da preferencia
	 */
	public Boolean getAutomaticPlayPreference() {
	   if(context == null)
		   return false;

	   return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ConfigManager.AUTOMATIC_PLAY_KEY, false);
	}

	public String getUrlRegions() {
		if (context == null)
			return null;

		return PreferenceManager.getDefaultSharedPreferences(context).getString(ConfigManager.URL_REGIONS_KEY, null);
	}

	/**
	 * Carrega as configuracoes a partir da url, se depois tiver que usar alguno configuração, deve verificar se existe
	 * antes de utilizar.
	 */
	public void updadeSettingsFromUrl(String fromUrl) {
		try {
			// Calling get() blocks the calling thread until the download finishes, so do not call
			// this on the main thread.
			new LoadConfigTask().execute(fromUrl).get();
		} catch (InterruptedException e) {
			Log.w(LOG_TAG, "Erro ao buscar a configuração:", e);
		} catch (ExecutionException e) {
			Log.w(LOG_TAG, "Erro ao buscar a configuração:", e);
		}
	}

	/**
	 * Carrega as configurações a partir de um xml local, caso ainda não tenham sido carregadas,
	 * e depois atualiza as configurações a partir da url usando AsyncTask, aguardando o resultado.
	 */
	public void updadeSettings(String fromUrl, int xmlId) {
		if(context == null)
			return;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		boolean configLoaded = preferences.getBoolean(CONFIG_LOADED_KEY, false);

		// The bundled XML is loaded only once; after that, only the remote update refreshes the
		// values.
		if (!configLoaded) {
			AppConfig appConfig = ConfigXmlParser.parse(context, xmlId);

			if(appConfig != null){
				if(!TextUtils.isEmpty(appConfig.getUrlRegions())) {
					editor.putString(URL_REGIONS_KEY, appConfig.getUrlRegions());
				}

				// Unlike the remote path, this does not check getRegions() for null.
				for(Map.Entry<String, Map<String,String>> regionsEntry : appConfig.getRegions().entrySet()){
					String nameRegion = regionsEntry.getKey();
					Map<String, String> configRegion = regionsEntry.getValue();

					for(Map.Entry<String, String> configEntry : configRegion.entrySet()){
						String key = nameRegion + configEntry.getKey();
						String value = configEntry.getValue();
						editor.putString(key, value);
					}
				}

				editor.putBoolean(CONFIG_LOADED_KEY, true);

				editor.commit();
			}
		}
		try {
			// The remote update runs every time, overwriting the bundled values wherever keys
			// match.
			new LoadConfigTask().execute(fromUrl).get();
		} catch (InterruptedException e) {
			Log.w(LOG_TAG, "Erro ao buscar a configuração:", e);
		} catch (ExecutionException e) {
			Log.w(LOG_TAG, "Erro ao buscar a configuração:", e);
		}
	}
	
	/**
	 * Debug dump of every preference; a null value would throw in toString().
	 */
	public void iterateSharedPreferences() {
		if(context == null)
			return;		
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		Map<String,?> keys = prefs.getAll();

		for(Map.Entry<String,?> entry : keys.entrySet()){
		     Log.d("ConfigManager", "map values: "+entry.getKey() +
		               " > "+entry.getValue().toString());
		}		
	}

	/**
	 * Task para buscar as informações de configuração a partir de uma url.
	 */
	private class LoadConfigTask extends AsyncTask<String, Integer, AppConfig> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected AppConfig doInBackground(String... params) {
			// When offline, it returns null and writes nothing, keeping the existing settings.
			if (HttpManager.isConnected(context)) {
				AppConfig appConfig = ConfigXmlParser.parse(params[0]);
				if (appConfig != null) {

					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = preferences.edit();

					if (!TextUtils.isEmpty(appConfig.getUrlRegions())) {
						editor.putString(URL_REGIONS_KEY, appConfig.getUrlRegions());
					}
					if (appConfig.getRegions() != null) {
						for (Map.Entry<String, Map<String, String>> regionsEntry : appConfig.getRegions().entrySet()) {
							String nameRegion = regionsEntry.getKey();
							Map<String, String> configRegion = regionsEntry.getValue();

							for (Map.Entry<String, String> configEntry : configRegion.entrySet()) {
								String key = nameRegion + configEntry.getKey();
								String value = configEntry.getValue();
								editor.putString(key, value);
							}
						}
					}

					// A successful remote load also marks the config as loaded, so the bundled XML
					// is skipped afterwards.
					editor.putBoolean(CONFIG_LOADED_KEY, true);

					editor.commit();
				}
				return appConfig;

			}
			return null;
		}
	}
}
