package com.quamevan.baseapplication.widget;

/**
 * Callbacks from the media player service; a new video calls onInitializePlayerStart first, then
 * onInitializePlayerSuccess or onError.
 */
public interface IMediaPlayerServiceClient {

    /*
    Chamado ao iniciar a reprodução de um novo vídeo.
     */
    public void onInitializePlayerStart(String videoUrl);

    /*
    Chamado quando a reprodução do vídeo é iniciada.
     */
    public void onInitializePlayerSuccess();

    /*
    Chamado quando ocorre algum erro na reprodução do vídeo.
     */
    public void onError();

    /*
    Chamado quando se inicia o carregando do vídeo em reprodução (quando ele "trava").
     */
    public void onStartLoading();

    /*
    Chamado quando o loading cessa.
     */
    public void onFinishLoading();

    /*
    Chamado se o serviço for conectado.
     */
    public void onConnected();

    /*
    Chamado se o serviço for desconectado.
     */
    public void onDesconnected();
}
