package br.com.norleno.comunicacao.presentation.adapters

import android.content.Context
import android.widget.ArrayAdapter
import br.com.norleno.comunicacao.domain.SubSubject
import br.com.norleno.comunicacao.domain.Subject

/**
 * The subject spinner; each row shows the subject's name.
 */
class SubjectSpinnerAdapter(context: Context, resource: Int, objects: List<Subject>) :
    ArrayAdapter<String>(context, resource, objects.map { it.name })

/**
 * The reason spinner; each row shows the reason's name.
 */
class SubSubjectSpinnerAdapter(context: Context, resource: Int, objects: List<SubSubject>) :
    ArrayAdapter<String>(context, resource, objects.map { it.name })
