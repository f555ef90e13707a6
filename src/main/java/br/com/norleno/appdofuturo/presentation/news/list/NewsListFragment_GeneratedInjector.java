package br.com.norleno.appdofuturo.presentation.news.list;

/**
 * The injection component implements this to fill in NewsListFragment's injected fields.
 */
public interface NewsListFragment_GeneratedInjector {
  void injectNewsListFragment(NewsListFragment newsListFragment);
}
