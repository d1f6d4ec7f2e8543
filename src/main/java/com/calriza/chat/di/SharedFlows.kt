package com.calriza.chat.di

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 *
 * Classe que guarda instâncias de [MutableSharedFlow] para cada um dos seguintes casos:
 * - atualização do token de autenticação
 * - sucesso na conexão socket
 * - sucesso na desconexão socket
 * - token de acesso invalido
 * Para cada uma das funcionalidades respectivamente.
 *
 */
internal class SharedFlows {
    /**
     * Companion members exist once per process. Default MutableSharedFlow has no replay or buffer,
     * so emit waits for every subscriber and values sent with no subscriber are lost.
     */
    companion object {
        val tokenUpdatedFlow = MutableSharedFlow<Unit>()
        val socketDidConnectFlow = MutableSharedFlow<Unit>()
        val socketDidDisconnectFlow = MutableSharedFlow<Unit>()
        val authFailed = MutableSharedFlow<Unit>()
    }
}
